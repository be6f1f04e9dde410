/*
 * Reports the outcome of a finished call at most once per presenter instance. It reads the dialed
 * number, the connection state and the duration from the attached view, then forwards them to
 * CallEventReporter along with an alert id cached in MMKV. markCallResultReported sets the same
 * one-shot flag when the result has already been sent elsewhere, so a later reportCallResult does
 * nothing. The mute, speaker, hang-up and init hooks are empty.
 */
package com.brilator.xgphone.presenter

import android.content.Context
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.business.call.CallEventReporter
import com.brilator.xgphone.contract.CallContract
import com.brilator.xgphone.repository.PhoneCallRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import kotlinx.coroutines.launch

/**
 * 通话 Presenter 实现
 * 负责处理通话拨打结果回调
 */
class CallPresenter(
    private val context: Context
) : BasePresenter<CallContract.View>(), CallContract.Presenter {

    private val phoneCallRepository = PhoneCallRepository(context)

    // 标记是否已经回调过通话结果（避免重复回调）
    private var hasReportedCallResult = false

    override fun reportCallResult() {
        // The flag is set before the view and number checks, so a call that finds no view or an
        // empty number still uses up the single report.
        if (hasReportedCallResult) return
        hasReportedCallResult = true
        val view = getView()
        if (view == null) {
            LogUtils.d("CallPresenter", "View 未附加，跳过拨打结果回调")
            return
        }
        val phoneNumber = view.getCalledNumber()
        if (phoneNumber.isEmpty()) {
            LogUtils.d("CallPresenter", "手机号为空，跳过拨打结果回调")
            return
        }
        val isConnected = view.isCallConnected()
        val callDuration = view.getCallDuration()
        val callResult = if (isConnected) "success" else "cancelled"
        // -1 表示没有对应的提醒记录
        val callAlertId = MMKVUtils.getInt("last_call_alert_id", -1).takeIf { it != -1 }
        // The reporter sends on its own IO coroutine; the page's scope is already cancelled in onDestroy.
        run {
            try {
                // A stored -1 becomes null and is sent as 0, while the log below prints id=null.
                // Duration is sent only when connected and is null otherwise.
                CallEventReporter.reportCallResult(
                    callAlertId ?: 0,
                    phoneNumber,
                    callResult,
                    if (isConnected) callDuration else null
                )
                LogUtils.d(
                    "CallPresenter",
                    "拨打结果回调成功: id=$callAlertId, phoneNumber=$phoneNumber, callResult=$callResult, duration=$callDuration"
                )
            } catch (e: Exception) {
                LogUtils.e("CallPresenter", "拨打结果回调失败: ${e.message}")
            }
        }
    }

    override fun onMuteClicked() {}

    override fun onSpeakerClicked() {}

    override fun onHangupClicked() {}

    override fun markCallResultReported() {
        hasReportedCallResult = true
        LogUtils.d("CallPresenter", "markCallResultReported: 已标记拨打结果已上报")
    }

    override fun init() {}
}
