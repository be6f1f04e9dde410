/*
 * Decides whether an outgoing call may go ahead by running checks in order and returning a
 * CallPrecheckResult: network availability, then a local cooldown read from MMKV, then a backend
 * callAlert request whose error code is mapped to a BlockType. A successful response must carry a
 * non-blank SIP server, name and password. Only then are the credentials handed to LinphoneManager
 * and SIP registration started on a background coroutine, and Allowed is returned without waiting
 * for it. The cooldown timestamp is shared with recordCallTime through MMKV, and execute never
 * writes it, so the limit applies only after a caller records a call.
 */
package com.brilator.xgphone.business.talk.precheck

import android.content.Context
import android.os.SystemClock
import com.brilator.xgphone.business.call.CallEventReporter
import com.brilator.xgphone.business.call.linphone.LinphoneManager
import com.brilator.xgphone.model.ErrorCode
import com.brilator.xgphone.network.request.phoneCall.PhoneCallAlertRequest
import com.brilator.xgphone.network.response.phoneCall.PhoneCallAlertResponse
import com.brilator.xgphone.repository.PhoneCallRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.NetworkUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 拨打预检查用例。
 *
 * 执行流程：网络检测 → 频率检测 → callAlert 校验 → SIP 注册启动。
 * 异常捕获：任 Exception 视为校验失败并返回可读提示，避免未捕获异常导致崩溃。
 * 各分支 log 点：拨打前 / 请求发出 / 返回后 / 被阻止，便于排查。
 */
class CallPrecheckUseCase(
    private val context: Context,
    private val repository: PhoneCallRepository = PhoneCallRepository(context)
) {
    /**
     * The cooldown key is persisted in MMKV and compared against wall-clock time, so the limit
     * also holds across app restarts.
     */
    companion object {
        private const val TAG = "CallPrecheckUseCase"

        /** 客户端拨打前限频：最近一次拨打时间的 key，统一使用 MMKV */
        private const val KEY_LAST_CALL_TIME = "key_last_call_time"

        /** 两次拨打最小间隔（毫秒） */
        private const val CALL_COOLDOWN_MS = 3000L

        /**
         * This separate log tag is used only by the low-balance check, so its decisions can be
         * filtered apart from the main precheck logs.
         */
        private const val TAG_QTY_CHECK = "CallAlertQtyCheck"
    }

    /**
     * 执行预检查（挂起函数，由调用方在协程中调用）。
     *
     * @param phoneNumber 被叫号码
     * @param traceId 可选。本次拨打的链路号，仅用于日志追踪
     * @return [CallPrecheckResult]
     */
    suspend fun execute(phoneNumber: String, traceId: String? = null): CallPrecheckResult {
        // Whitespace is removed before logging and sending, e.g. "12 34 56" becomes "123456". The
        // cheap local checks below run first, so a blocked call sends no request.
        val number = phoneNumber.filterNot { it.isWhitespace() }
        LogUtils.network(TAG, "execute start: trace=$traceId, number=$number")
        if (!NetworkUtils.isNetworkAvailable(context)) {
            LogUtils.network(TAG, "execute blocked: trace=$traceId, reason=NETWORK_UNAVAILABLE")
            return CallPrecheckResult.Blocked(BlockType.NETWORK_UNAVAILABLE)
        }
        // 客户端拨打前限频
        if (isCallTooFast()) {
            LogUtils.network(TAG, "execute blocked: trace=$traceId, reason=CALL_TOO_FAST")
            return CallPrecheckResult.Blocked(BlockType.CALL_TOO_FAST)
        }
        return checkCallAlert(number, traceId)
    }

    /**
     * 判断是否在短时间内重复拨打（距离上次拨打不足 [CALL_COOLDOWN_MS] 毫秒）。
     * 每次进入 [execute] 时调用，通过后才继续后续校验。
     */
    private fun isCallTooFast(): Boolean {
        // A missing key yields 0, so the difference is huge and a first call is never too fast.
        val lastCallTime = MMKVUtils.getLong(KEY_LAST_CALL_TIME, 0L)
        val now = System.currentTimeMillis()
        // If the last call is stored at 10,000 ms and now is 12,500 ms, the difference is 2,500 <
        // 3,000, so the call is blocked. At 13,000 ms the difference equals the cooldown and
        // passes. A stored time later than now gives a negative difference, which also counts as
        // too fast.
        return (now - lastCallTime) < CALL_COOLDOWN_MS
    }

    /**
     * 记录本次拨打时间，供下一次 [isCallTooFast] 判断。
     * 使用 MMKV 持久化。
     */
    fun recordCallTime() {
        // This uses the same wall clock as isCallTooFast. execute does not call it, so the
        // cooldown window starts only from whenever this is invoked.
        MMKVUtils.putLong(KEY_LAST_CALL_TIME, System.currentTimeMillis())
    }

    /**
     * 拨号前调用后端 callAlert 校验，根据响应错误码判断是否可拨打。
     * 不抛异常不 crash；异常时返回 Blocked 引导用户重试。
     * 各分支：请求构建与耗时、返回 status/error/isSuccess、阻塞原因枚举；网络/解析异常捕获后返回 Blocked 不 crash。
     */
    private suspend fun checkCallAlert(calledNumber: String, traceId: String?): CallPrecheckResult {
        return try {
            val userInfo = MMKVUtils.getUserInfo()
            val callingNumber = userInfo?.phone
            // A user id that is not a number becomes null rather than failing, and missing user
            // info leaves both caller fields null in the request.
            val userId = userInfo?.id?.toIntOrNull()
            val req = PhoneCallAlertRequest(calledNumber, callingNumber, userId)
            // elapsedRealtime is monotonic, so the logged cost is unaffected by wall-clock changes
            // during the request.
            val startMs = SystemClock.elapsedRealtime()
            LogUtils.network(TAG, "callAlert request start: trace=$traceId, calledNumber=$calledNumber, userId=$userId")
            val resp = repository.callPhoneAlertDirect(req, traceId)
            val elapsedMs = SystemClock.elapsedRealtime() - startMs
            LogUtils.network(TAG, "callAlert response: trace=$traceId, costMs=$elapsedMs, status=${resp.status}, error=${resp.error}, isSuccess=${resp.isSuccess}")
            val data = resp.data
            // Every non-success response becomes a block, and a blank server msg is passed on as
            // null.
            if (!resp.isSuccess) {
                val msgFromServer = data?.msg?.takeIf { it.isNotBlank() }
                val errorCode = ErrorCode.fromErrorCode(resp.error)
                // Any error code not listed maps to UNKNOWN. PHONE_INFO and PHONE_WARNING share
                // CALL_FREQUENTLY with the often-call codes.
                val blockedType = when (errorCode) {
                    ErrorCode.NOT_ENOUGH_COIN,
                    ErrorCode.NOT_ENOUGH_COIN_LOW,
                    ErrorCode.NOT_ENOUGH_COIN_NONE -> BlockType.INSUFFICIENT_COINS
                    ErrorCode.PHONE_LIMIT_MAINTENANCE -> BlockType.MAINTENANCE
                    ErrorCode.PHONE_INFO,
                    ErrorCode.PHONE_WARNING -> BlockType.CALL_FREQUENTLY
                    ErrorCode.PHONE_OFTEN_CALL,
                    ErrorCode.PHONE_OFTEN_CALL_DAILY_TOTAL,
                    ErrorCode.PHONE_OFTEN_CALL_SAME_DAILY,
                    ErrorCode.PHONE_OFTEN_CALL_SAME_WEEKLY,
                    ErrorCode.PHONE_OFTEN_CALL_LINE_BUSY,
                    ErrorCode.PHONE_OFTEN_CALL_FREQUENTLY -> BlockType.CALL_FREQUENTLY
                    ErrorCode.PHONE_LIMIT_ACCOUNT_BANNED -> BlockType.ACCOUNT_BANNED
                    ErrorCode.PHONE_BLACK -> BlockType.PHONE_BLACK
                    else -> BlockType.UNKNOWN
                }
                val time = data?.time
                val recoveryDate = data?.recoveryDate
                val blackType = data?.blackType
                LogUtils.network(TAG, "callAlert blocked: trace=$traceId, errorCode=$errorCode, blockType=$blockedType, msg=$msgFromServer, time=$time, recoveryDate=$recoveryDate, blackType=$blackType")
                // Arguments are positional: type, server msg, mapped code, raw error, time,
                // recoveryDate, blackType. blackType falls back to 1 when absent, while the log
                // above shows the raw value.
                CallPrecheckResult.Blocked(
                    blockedType,
                    msgFromServer,
                    errorCode,
                    resp.error,
                    time,
                    recoveryDate,
                    data?.blackType ?: 1
                )
            } else {
                handleSuccessResponse(data)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Apart from cancellation, any exception from reading user info, the request or parsing
            // ends here as an UNKNOWN block, so execute does not throw from this step.
            LogUtils.error(e, "callAlert exception: trace=$traceId, calledNumber=$calledNumber, msg=${e.message}")
            // Only a type and a fixed message are passed here, with no error code, so this case
            // looks like any other UNKNOWN block by code.
            CallPrecheckResult.Blocked(BlockType.UNKNOWN, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5")
        }
    }

    /**
     * 处理校验成功的返回数据：只有成功响应中同时返回了 SIP 凭证时才允许本次通话。
     * 若响应成功但 SIP 凭证为空，视为异常接口行为，严格阻断。
     */
    private suspend fun handleSuccessResponse(alertResponse: PhoneCallAlertResponse?): CallPrecheckResult {
        // The whole response may be null; then all four values are null and the credential check
        // below blocks the call.
        val id = alertResponse?.id
        val vosServer = alertResponse?.vosServer
        val vosName = alertResponse?.vosName
        val vosPwd = alertResponse?.vosPwd

        // 预检接口未返回 SIP 信息：当前策略为直接阻断本次通话
        if (vosServer.isNullOrBlank() || vosName.isNullOrBlank() || vosPwd.isNullOrBlank()) {
            LogUtils.network(
                TAG,
                "callAlert success but SIP credentials missing, block call: id=$id"
            )
            // No SIP work is started on this path.
            return CallPrecheckResult.Blocked(
                BlockType.UNKNOWN,
                "\u672a\u83b7\u53d6\u5230\u901a\u8bdd\u51ed\u8bc1\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
            )
        }

        // 校验通过且 SIP 凭证完整时，才启动 SIP 注册
        initiateSipRegistration(id, vosServer, vosName, vosPwd)

        // This is returned as soon as registration is launched, so Allowed does not mean the SIP
        // account is registered yet, and id may be null.
        return CallPrecheckResult.Allowed(id = id)
    }

    /**
     * 启动 SIP 账户注册（不自动拨号）
     *
     * 先同步预置通话凭证（prepareSipCredentials），再在 IO 协程中初始化 SIP 堆栈并注册账户。
     *
     * @param alertId 校验阶段返回的 id，用于呼叫上下文关联
     * @param vosServer SIP 服务器域名
     * @param vosName 用户名
     * @param vosPwd 密码
     */
    private fun initiateSipRegistration(alertId: Int?, vosServer: String, vosName: String, vosPwd: String) {
        val manager = LinphoneManager.getInstance(context)
        // This runs synchronously on the calling thread, so the credentials are set before this
        // method returns and before the background init begins.
        manager.prepareSipCredentials(vosServer, vosName, vosPwd)

        // 异步注册，不阻塞调用线程
        CoroutineScope(Dispatchers.IO).launch {
            // The scope is created per call and not tied to any caller, so cancelling the precheck
            // does not cancel this work.
            try {
                // The alert id is recorded only when the backend supplied one.
                alertId?.let { CallEventReporter.setAlertId(it) }

                // The stack is initialised before the account is registered, in that order, inside
                // the same coroutine.
                val instance = LinphoneManager.getInstance(context)

                // 1. 初始化 SIP 堆栈
                instance.init()

                // 2. 注册 SIP 账户
                instance.registerSipAccount(vosServer, vosName, vosPwd)
            } catch (e: Exception) {
                // Errors are only logged; the Allowed result already returned is not changed.
                LogUtils.error(e, "Failed to initiate SIP registration")
            }
        }
    }

    /**
     * 判断本次 callAlert 校验是否触发低余额弹窗。
     *
     * 仅当 warnCoin > 0、用户为非订阅用户，且 limitCoin（null 或负数时按 0 处理）< 当前余额 < warnCoin 时返回 true。
     *
     * 所有用于排查弹窗行为的关键字段在此集中输出日志。
     */
    private fun checkLowCoinsWarning(warnCoin: Int?, limitCoin: Int?): Boolean {
        // 仅当 warnCoin>0 时才考虑弹窗
        if (warnCoin == null || warnCoin <= 0) return false

        // Any failure reading user info, or absent user info, means no warning.
        val userInfo = runCatching { MMKVUtils.getUserInfo() }.getOrNull() ?: return false
        val vipExpiryMs = userInfo.vipExpiryDateMs
        val nowMs = System.currentTimeMillis()
        val isForever = userInfo.forever
        // A user counts as subscribed if marked forever or if the VIP expiry lies in the future,
        // and subscribed users never get the warning.
        val isSubscribedUser = isForever || vipExpiryMs > nowMs

        // 仅对非订阅用户进行门槛判断
        if (isSubscribedUser) {
            return false
        }

        val goldQty = MMKVUtils.getUserGoldCount()

        // limitCoin 为 null 或 <= 0 时按 0 处理；余额不高于该门槛时不弹窗。
        val limitCoinThreshold = if (limitCoin != null && limitCoin > 0) limitCoin else 0

        // With warnCoin 50 and limitCoin null, the threshold is 0: a balance of 0 returns false
        // here, 30 returns true below, and 50 or more returns false. With limitCoin 20, a balance
        // of 20 stops here.
        if (goldQty <= limitCoinThreshold) return false

        // 仅当 goldQty < warnCoin 时弹窗；goldQty >= warnCoin 时不弹。
        if (goldQty > limitCoinThreshold && goldQty < warnCoin) {
            LogUtils.network(
                TAG_QTY_CHECK,
                "non-subscribed user with gold qty < warnCoin: userId=${userInfo.id}, qty=$goldQty, warnCoin=$warnCoin, limitCoin=$limitCoin, vipExpiryMs=${userInfo.vipExpiryDateMs}"
            )
            return true
        }
        return false
    }
}
