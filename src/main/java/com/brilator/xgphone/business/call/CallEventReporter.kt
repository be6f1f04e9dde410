/*
 * Sends call lifecycle events (SIP registration, connect, dial or call errors, hangup, final
 * result) to the server as CallEventRequest objects through a PhoneCallApi, launching one
 * fire-and-forget IO coroutine per event. The singleton holds per-call state: the alert ID, the
 * current VOS call ID and the connect timestamp. The report methods read this state to fill the
 * status and the start and end dates. Connect, error and hangup reports need configure or
 * configureWithRepository first, because they return early while the alert ID is -1 or the
 * repository is null. Every report passes through send, which drops any event whose
 * "vosCallId:eventType" key was already sent, until reset clears the set.
 */
package com.brilator.xgphone.business.call

import com.brilator.xgphone.network.api.PhoneCallApi
import com.brilator.xgphone.network.request.phoneCall.CallEventRequest
import com.brilator.xgphone.repository.PhoneCallRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CallEventReporter {

    private const val TAG = "CallEventReporter"

    /** 防止同一通话的同一类型事件重复上报：key = "vosCallId:eventType" */
    private val reportedEvents = mutableSetOf<String>()

    /** 仓库 */
    var repository: PhoneCallApi? = null

    /** 外呼任务ID */
    private var callAlertId: Int = -1

    /** 当前外呼任务ID（-1 表示未设置） */
    val alertId: Int get() = callAlertId

    /**
     * 记录预检返回的外呼任务ID，并写入 last_call_alert_id，供发起呼叫时配置上报器
     */
    fun setAlertId(id: Int) {
        // The ID is also persisted under "last_call_alert_id", and reportRegistration prefers it
        // over its own alertId argument.
        callAlertId = id
        MMKVUtils.putInt("last_call_alert_id", id)
    }

    /** 当前通话的 VOS call_id */
    private var currentCallId: String = ""

    /** 接通时间戳（毫秒） */
    private var connectedTimeMillis: Long = 0L

    /**
     * Formats timestamps for startDate and endDate as year-month-day hour:minute:second text in
     * the device's default time zone.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    /**
     * 配置上报器
     */
    fun configure(repo: PhoneCallApi, alertId: Int) {
        // Resets the connect timestamp and call ID but leaves reportedEvents untouched, so keys
        // from earlier calls still suppress duplicates until reset is called.
        repository = repo
        callAlertId = alertId
        connectedTimeMillis = 0L
        currentCallId = ""
    }

    fun configureWithRepository(repo: PhoneCallRepository, alertId: Int) {
        configure(repo.phoneCallApi, alertId)
    }

    /**
     * Clears the dedup keys and per-call state but keeps the repository and alert ID, so the
     * reporter stays configured for the next call.
     */
    fun reset() {
        reportedEvents.clear()
        connectedTimeMillis = 0L
        currentCallId = ""
    }

    /**
     * Only reportCallResult reads this value; the other report methods overwrite it with their own
     * callId argument.
     */
    fun setCallId(callId: String) {
        currentCallId = callId
    }

    /**
     * 上报 SIP 注册结果
     */
    fun reportRegistration(success: Boolean, errorCode: Int = 0, errorMsg: String = "", alertId: Int = -1) {
        // The configured ID wins, and the argument is used only when none is set: callAlertId -1
        // with alertId 42 sends id 42, while both at -1 sends id -1 with remark "no_alert_id".
        val actualAlertId = if (callAlertId != -1) callAlertId else alertId
        val (eventDesc, callCode, callMsg) = if (success) {
            Triple("SIP注册", "", "")
        } else {
            Triple("SIP异常", errorCode.toString(), errorMsg)
        }
        // When neither the configured nor the passed alert ID is set, the remark field carries
        // the "no_alert_id" marker.
        val noAlertIdRemark = if (actualAlertId == -1) "no_alert_id" else ""
        // Not gated by isConfigured, so only the repository check in send applies. vosCallId is
        // empty, so the keys ":registration_success" and ":registration_failed" are each sent at
        // most once until reset, across all calls.
        send(
            CallEventRequest(
                id = actualAlertId,
                userId = getCurrentUserIdInt(),
                callStatus = 0,
                callEvent = eventDesc,
                eventTime = System.currentTimeMillis(),
                callCode = callCode,
                callMsg = callMsg,
                startDate = "",
                endDate = "",
                remark = noAlertIdRemark,
                vosCallId = ""
            ),
            eventType = if (success) "registration_success" else "registration_failed"
        )
    }

    /**
     * 上报接通事件
     * @param callId VOS 通话 ID
     */
    fun reportConnected(callId: String) {
        if (!isConfigured()) {
            LogUtils.w(TAG, "reportConnected: not configured, skip")
            return
        }
        // Stored so that a later reportCallResult can attach it as vosCallId.
        currentCallId = callId

        // A non-zero timestamp marks the call as connected, and the error and hangup reports use
        // it to pick callStatus and to fill the start and end dates.
        connectedTimeMillis = System.currentTimeMillis()

        send(
            CallEventRequest(
                id = callAlertId,
                userId = getCurrentUserIdInt(),
                callStatus = 1,
                callEvent = "SIP接通",
                eventTime = connectedTimeMillis,
                callCode = "",
                callMsg = "",
                startDate = dateFormat.format(Date(connectedTimeMillis)),
                endDate = "",
                remark = "",
                vosCallId = callId
            ),
            eventType = "connected"
        )
    }

    /**
     * 上报呼叫建立失败
     */
    fun reportDialError(callId: String, protocolCode: Int, reasonName: String, callEvent: String = "SIP异常") {
        if (!isConfigured()) return
        currentCallId = callId
        // Uses eventType "dial_error", which differs from "call_error", so both can be sent for
        // the same callId.
        send(
            CallEventRequest(
                id = callAlertId,
                userId = getCurrentUserIdInt(),
                callStatus = 0,
                callEvent = callEvent,
                eventTime = System.currentTimeMillis(),
                callCode = protocolCode.toString(),
                callMsg = reasonName,
                startDate = "",
                endDate = "",
                remark = "",
                vosCallId = callId
            ),
            eventType = "dial_error"
        )
    }

    /**
     * 上报呼叫异常事件
     * @param callId VOS 通话 ID
     */
    fun reportCallError(callId: String, protocolCode: Int, reasonName: String) {
        if (!isConfigured()) {
            return
        }
        currentCallId = callId

        val currentTime = System.currentTimeMillis()
        // connectedTimeMillis is set only by reportConnected, so an error before connection sends
        // empty start and end dates.
        val isConnected = connectedTimeMillis > 0
        val startTimeStr = if (isConnected) dateFormat.format(Date(connectedTimeMillis)) else ""
        val endTimeStr = if (isConnected) dateFormat.format(Date()) else ""

        send(
            CallEventRequest(
                id = callAlertId,
                userId = getCurrentUserIdInt(),
                callStatus = 0,
                callEvent = "SIP异常",
                eventTime = currentTime,
                callCode = protocolCode.toString(),
                callMsg = reasonName,
                startDate = startTimeStr,
                endDate = endTimeStr,
                remark = "",
                vosCallId = callId
            ),
            eventType = "call_error"
        )
    }

    /**
     * 上报挂断事件
     * @param callId VOS 通话 ID
     */
    fun reportHangup(callId: String, hangupType: String) {
        if (!isConfigured()) {
            LogUtils.w(TAG, "reportHangup: not configured, skip")
            return
        }
        currentCallId = callId

        val isConnected = connectedTimeMillis > 0
        // A call connected at 10:00:00 and hung up at 10:01:30 gives callStatus 1 with both dates.
        // A hangup with no prior connect gives 0 and empty dates, and the callEvent text comes
        // from hangupType.
        val callStatus = if (isConnected) 1 else 0
        val currentTime = System.currentTimeMillis()
        val startTimeStr = if (isConnected) dateFormat.format(Date(connectedTimeMillis)) else ""
        val endTimeStr = if (isConnected) dateFormat.format(Date()) else ""

        send(
            CallEventRequest(
                id = callAlertId,
                userId = getCurrentUserIdInt(),
                callStatus = callStatus,
                callEvent = hangupType,
                eventTime = currentTime,
                callCode = "",
                callMsg = "",
                startDate = startTimeStr,
                endDate = endTimeStr,
                remark = "",
                vosCallId = callId
            ),
            eventType = "hangup"
        )
    }

    /**
     * 上报通话结果
     *
     * @param id            VOS 下发的记录 ID
     * @param calledNumber  被叫号码
     * @param callResult    通话结果（如 success/busy/no_answer）
     * @param callDuration  通话时长（秒）
     */
    fun reportCallResult(id: Int, calledNumber: String, callResult: String, callDuration: Int? = null) {
        // 判断是否是“有效通话”
        val isConnected = (callResult == "success") || (callDuration != null && callDuration > 0)
        // Connected means a "success" result or a positive duration: "busy" with 12 seconds gives
        // 1, while "no_answer" with null or 0 gives 0. The dates follow connectedTimeMillis, not
        // this flag.
        val callStatus = if (isConnected) 1 else 0
        val currentTime = System.currentTimeMillis()
        val startTimeStr = if (connectedTimeMillis > 0) dateFormat.format(Date(connectedTimeMillis)) else ""
        val endTimeStr = if (connectedTimeMillis > 0) dateFormat.format(Date()) else ""
        // The duration travels in remark as text, and it is empty when null.
        val callDurationStr = callDuration?.toString() ?: ""

        // Not gated by isConfigured: the record id comes from the argument, only the repository
        // check in send applies, and vosCallId is the last stored call ID.
        send(
            CallEventRequest(
                id = id,
                userId = getCurrentUserIdInt(),
                callStatus = callStatus,
                callEvent = "主叫挂断",
                eventTime = currentTime,
                callCode = "",
                callMsg = callResult,
                startDate = startTimeStr,
                endDate = endTimeStr,
                remark = callDurationStr,
                vosCallId = currentCallId
            ),
            eventType = "call_result"
        )
    }
    /**
     * 检查是否已配置
     */
    private fun isConfigured(): Boolean {
        // Both the alert ID and the repository must be set, and a false result logs which part is
        // absent.
        return (callAlertId != -1 && repository != null).also { configured ->
            if (!configured) {
                LogUtils.w(TAG, "isConfigured()=false: callAlertId=$callAlertId, repository=${repository != null}")
            }
        }
    }

    /**
     * 获取当前用户 ID
     */
    private fun getCurrentUserIdInt(): Int? = try {
        // A missing or non-numeric user ID, or an exception from storage, yields null instead of
        // stopping the report.
        MMKVUtils.getUserId().toIntOrNull()
    } catch (e: Exception) {
        LogUtils.e(e, "CallEventReporter getCurrentUserIdInt error")
        null
    }

    /**
     * 发送上报请求
     */
    private fun send(request: CallEventRequest, eventType: String) {
        // 去重键：同一通话的同一类型事件只上报一次
        val dedupKey = "${request.vosCallId}:$eventType"
        // For example, calling reportHangup("abc", ...) twice builds "abc:hangup" both times, so
        // the second call returns here.
        if (reportedEvents.contains(dedupKey)) {
            return
        }
        if (repository == null) {
            LogUtils.w(TAG, "send: repository not set, skip uniqueKey=$dedupKey")
            return
        }
        // The key is recorded before the network call and is not removed on failure, so a failed
        // event is not sent again until reset.
        reportedEvents.add(dedupKey)

        // Each event gets a new scope with no handle kept, so the report methods return
        // immediately and requests may complete in any order.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Non-success responses and exceptions are only logged; nothing reaches the
                // caller.
                val response = repository!!.reportCallEvent(request)
                if (response.isSuccess) {
                    LogUtils.d(TAG, "CallBack reported success: uniqueKey=$dedupKey, callStatus=${request.callStatus}, " +
                            "callEvent=${request.callEvent}, callCode=${request.callCode}, callMsg=${request.callMsg}, " +
                            "vosCallId=${request.vosCallId}")
                } else {
                    LogUtils.e(TAG, "CallBack reported failed: uniqueKey=$dedupKey, responseError=${response.error}")
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "Failed to report call event: uniqueKey=$dedupKey, callCode=${request.callCode}, " +
                        "callMsg=${request.callMsg}, exception=${e.message}", e)
            }
        }
    }
}
