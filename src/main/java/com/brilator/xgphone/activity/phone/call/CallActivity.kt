/*
 * Runs the outgoing SIP call screen: it reads the number from the intent, shows it formatted, and
 * starts the Linphone manager with this activity as its callback. The call is dialled at most
 * once, right away if already registered, or later from onRegistrationOk or a 30-second fallback
 * check. When the call connects, a one-second main-thread timer counts the seconds and shows mm:ss
 * in the status text; the end and failure callbacks close the page. The presenter is told about
 * init, the button clicks and the result, and onDestroy hangs up any live call, detaches the
 * callback and stores the end time.
 */
package com.brilator.xgphone.activity.phone.call

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BaseMvpActivity
import com.brilator.xgphone.business.call.CallEventReporter
import com.brilator.xgphone.business.call.linphone.LinphoneCallback
import com.brilator.xgphone.business.call.linphone.LinphoneManager
import com.brilator.xgphone.contract.CallContract
import com.brilator.xgphone.databinding.ActivityCallBinding
import com.brilator.xgphone.presenter.CallPresenter
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.SystemBarUtils

/**
 * 呼叫通话页面 - MVP 架构
 * 
 * 负责 UI 展示和事件处理，业务逻辑委托给 Presenter
 */
class CallActivity : BaseMvpActivity<CallContract.View, CallContract.Presenter>(), CallContract.View, LinphoneCallback {

    /**
     * EXTRA_PHONE_NUMBER is read by setupPhoneNumber, initLinphone, onRegistrationOk and
     * getCalledNumber; a missing extra is treated as an empty string everywhere.
     */
    companion object {
        const val EXTRA_PHONE_NUMBER = "extra_phone_number"
        private const val TAG = "CallActivity"
        private const val SIP_TAG = "SIP"
    }

    private lateinit var binding: ActivityCallBinding
    
    // 本地状态缓存
    private var callDurationSeconds = 0
    /**
     * Guards startCallOnce, so the immediate, registration-callback and timeout paths together can
     * dial no more than once.
     */
    private var callInitiated = false
    /**
     * Set by onCallConnected and cleared by onCallEnded; the timer only counts while it is true,
     * and the presenter reads it through isCallConnected.
     */
    private var callConnected = false
    /**
     * Local copies of the toggle states, flipped by the buttons and pushed to the manager on each
     * click.
     */
    private var isMuteEnabled = false
    private var isSpeakerEnabled = false
    /**
     * Keeps onCallConnected from posting the tick runnable twice if it fires more than once.
     */
    private var isTimerStarted = false
    
    private val linphoneManager by lazy { LinphoneManager.getInstance(this) }
    /**
     * A single handler carries the duration ticks, the registration timeout and its delayed
     * finish, so one removeCallbacksAndMessages(null) in onDestroy cancels them all.
     */
    private val callTimerHandler = Handler(Looper.getMainLooper())
    
    /**
     * Reposts itself every 1000 ms and only increments while connected; with a connection at time
     * t, the first tick at t+1s shows 00:01.
     */
    private val callTimerRunnable = object : Runnable {
        override fun run() {
            if (callConnected) {
                callDurationSeconds++
                updateCallDuration(callDurationSeconds)
            }
            callTimerHandler.postDelayed(this, 1000)
        }
    }
    
    override fun createPresenter(): CallContract.Presenter = CallPresenter(this)
    
    // ========== 生命周期 ==========
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCallBinding.inflate(layoutInflater)
        // setupPhoneNumber sets the "calling" status before initLinphone runs, so initLinphone can
        // replace it with "connecting" or an error.
        setContentView(binding.root)
        
        setupPhoneNumber()
        setupButtons()
        applySystemBarOffsets()
        initLinphone()

        // 通知 Presenter 初始化完成
        presenter.init()
    }

    override fun onDestroy() {
        // 上报通话结果（须在 super.onDestroy() 解绑 View 之前）
        presenter.reportCallResult()
        super.onDestroy()
        // Clears pending ticks and any registration timeout or auto-finish still queued on
        // callTimerHandler.
        callTimerHandler.removeCallbacksAndMessages(null)
        
        // If the page goes away while the manager still reports a call, the call is hung up so it
        // does not outlive its screen.
        if (linphoneManager.isInCall()) {
            LogUtils.w(SIP_TAG, "[CallActivity] onDestroy 时仍有通话，执行挂断")
            linphoneManager.hangup()
        }
        // Detaching the callback stops manager events from reaching this destroyed activity.
        linphoneManager.setCallback(null)
        
        // 记录当前通话结束时间
        MMKVUtils.putLong("last_call_end_time", System.currentTimeMillis())
    }
    
    /**
     * super is not called, so the back key does nothing; the hangup button is the way out.
     */
    override fun onBackPressed() {
        // 拦截返回键，不允许返回
    }
    
    // ========== 初始化 ==========
    
    private fun setupPhoneNumber() {
        val phoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER) ?: ""
        binding.tvPhoneNumber.text = formatDisplayNumber(phoneNumber)
        updateCallStatus(getString(R.string.call_status_calling))
    }
    
    private fun initLinphone() {
        try {
            // The callback is set before the registration check, so a later onRegistrationOk can
            // reach this activity.
            linphoneManager.init()
            linphoneManager.setCallback(this)
            
            val rawNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER) ?: ""
            LogUtils.d(SIP_TAG, "[CallActivity] 拨号=$rawNumber, regState=${linphoneManager.getRegistrationState()}")
            
            // With an empty number, neither a dial nor a timeout is scheduled; the page stays open
            // until hangup.
            if (rawNumber.isEmpty()) {
                LogUtils.e(SIP_TAG, "[CallActivity] 号码为空")
                updateCallStatus(getString(R.string.call_error_invalid_number))
                return
            }
            
            if (linphoneManager.isRegistered()) {
                startCallOnce(rawNumber)
            } else {
                // Not registered yet: wait for onRegistrationOk, with the timeout as a fallback.
                updateCallStatus(getString(R.string.call_status_connecting))
                scheduleRegistrationTimeout(rawNumber)
            }
        } catch (e: Exception) {
            LogUtils.e(SIP_TAG, "[CallActivity] 初始化失败", e)
            updateCallStatus(getString(R.string.call_error_generic))
        }
    }
    
    private fun startCallOnce(phoneNumber: String) {
        if (callInitiated) return
        if (isFinishing || isDestroyed) {
            LogUtils.w(SIP_TAG, "[CallActivity] 页面即将销毁，忽略拨号请求")
            return
        }
        // The flag is set before startCall, so a re-entrant callback during dialling cannot dial
        // again.
        callInitiated = true
        linphoneManager.startCall(phoneNumber)
    }
    
    private fun scheduleRegistrationTimeout(phoneNumber: String) {
        // After 30 s, if nothing was dialled: when now registered (the callback was missed) dial;
        // otherwise show the error and close 2 s later unless a call has started meanwhile.
        callTimerHandler.postDelayed({
            if (!callInitiated && !isFinishing) {
                if (linphoneManager.isRegistered()) {
                    LogUtils.w(SIP_TAG, "[CallActivity] 注册成功回调未触发，按状态补拨")
                    startCallOnce(phoneNumber)
                } else {
                    LogUtils.w(SIP_TAG, "[CallActivity] 注册超时，终止拨号")
                    updateCallStatus(getString(R.string.call_error_not_registered))
                    callTimerHandler.postDelayed({
                        if (!isFinishing && !callInitiated && !linphoneManager.isInCall()) {
                            finish()
                        }
                    }, 2000)
                }
            }
        }, 30000L)
    }
    
    // ========== UI 设置 ==========
    
    private fun formatCallDuration(seconds: Int): String {
        // Minutes do not wrap at 60: 3725 seconds gives 62:05.
        val minutes = seconds / 60
        val secs = seconds % 60
        return String.format("%02d:%02d", minutes, secs)
    }
    
    private fun setupButtons() {
        // Each toggle updates the icon and the manager first, then informs the presenter.
        binding.layoutMute.setOnClickListener {
            isMuteEnabled = !isMuteEnabled
            binding.ivMute.setImageResource(
                if (isMuteEnabled) R.mipmap.ic_call_silence_selected
                else R.mipmap.ic_call_silence_unselected
            )
            linphoneManager.setMute(isMuteEnabled)
            presenter.onMuteClicked()
        }
        
        binding.layoutSpeaker.setOnClickListener {
            isSpeakerEnabled = !isSpeakerEnabled
            binding.ivSpeaker.setImageResource(
                if (isSpeakerEnabled) R.mipmap.ic_hand_free_selected
                else R.mipmap.ic_hand_free_unselected_btn
            )
            linphoneManager.setSpeaker(isSpeakerEnabled)
            presenter.onSpeakerClicked()
        }
        
        // Hangs up, informs the presenter, records the end time and closes; onDestroy later writes
        // the end time again and reports the result.
        binding.layoutHangup.setOnClickListener {
            linphoneManager.hangup()
            presenter.onHangupClicked()
            MMKVUtils.putLong("last_call_end_time", System.currentTimeMillis())
            finish()
        }
    }
    
    private fun applySystemBarOffsets() {
        // Waits for the first layout so the bar heights can be read from the view; removing the
        // listener makes this run once.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                
                val statusBarHeight = SystemBarUtils.getStatusBarHeightFromView(binding.root)
                val navBarHeight = SystemBarUtils.getNavigationBarHeightFromView(binding.root)
                
                val phoneInfoTopMargin = SystemBarUtils.dp2px(159f)
                // For example, 159dp minus the status bar height, clamped at 0, so the info block
                // keeps its visual position below the bar.
                val phoneInfoLayoutMarginTop = (phoneInfoTopMargin - statusBarHeight).coerceAtLeast(0)
                val layoutPhoneInfoParams = binding.layoutPhoneInfo.layoutParams as ConstraintLayout.LayoutParams
                layoutPhoneInfoParams.topMargin = phoneInfoLayoutMarginTop
                binding.layoutPhoneInfo.layoutParams = layoutPhoneInfoParams
                
                val actionIconsBottomMargin = SystemBarUtils.dp2px(106f)
                // Likewise, 106dp minus the navigation bar height, never below 0.
                val layoutActionsMarginBottom = (actionIconsBottomMargin - navBarHeight).coerceAtLeast(0)
                val layoutActionsParams = binding.layoutActions.layoutParams as ConstraintLayout.LayoutParams
                layoutActionsParams.bottomMargin = layoutActionsMarginBottom
                binding.layoutActions.layoutParams = layoutActionsParams
            }
        })
    }
    
    /**
     * Only the first run of asterisks is spaced out: "123****5678" gives "123 **** 5678", "****12"
     * gives "**** 12", and "1*2*3" gives "1 * 2*3".
     */
    private fun formatDisplayNumber(raw: String): String {
        // Remove all spaces first
        val clean = raw.replace(" ", "")
        
        // Find the start of asterisks
        val firstAsteriskIndex = clean.indexOf('*')
        if (firstAsteriskIndex == -1) {
            return clean
        }
        
        // Find the end of asterisks sequence
        var lastAsteriskIndex = firstAsteriskIndex
        // Stops at the first non-asterisk or at the end, so lastAsteriskIndex is exclusive.
        while (lastAsteriskIndex < clean.length && clean[lastAsteriskIndex] == '*') {
            lastAsteriskIndex++
        }
        
        val prefix = clean.substring(0, firstAsteriskIndex)
        val asterisks = clean.substring(firstAsteriskIndex, lastAsteriskIndex)
        val suffix = clean.substring(lastAsteriskIndex)
        
        // Insert spaces: prefix + space + asterisks + space + suffix
        // Only add spaces if the respective parts are not empty
        val sb = StringBuilder()
        if (prefix.isNotEmpty()) {
            sb.append(prefix).append(" ")
        }
        sb.append(asterisks)
        if (suffix.isNotEmpty()) {
            sb.append(" ").append(suffix)
        }
        
        return sb.toString()
    }
    
    // ========== View 接口实现 ==========
    
    override fun getLifecycleScope(): LifecycleCoroutineScope = lifecycleScope
    
    /**
     * Returns the raw extra, not the display form with spaces.
     */
    override fun getCalledNumber(): String {
        return intent.getStringExtra(EXTRA_PHONE_NUMBER) ?: ""
    }
    
    override fun updateCallStatus(status: String) {
        binding.tvCallStatus.text = status
    }
    
    /**
     * Shares the status text view, so the ticking duration replaces the "calling" text.
     */
    override fun updateCallDuration(duration: Int) {
        binding.tvCallStatus.text = formatCallDuration(duration)
    }
    
    override fun isCallConnected(): Boolean = callConnected
    
    override fun getCallDuration(): Int = callDurationSeconds
    
    override fun getCallAlertId(): Int? {
        val id = CallEventReporter.alertId
        // CallEventReporter uses -1 for "no alert id", which is passed to the presenter as null.
        return if (id != -1) id else null
    }
    
    // ========== LinphoneCallback 回调 ==========
    
    override fun onCallIncoming(callId: String, remoteUser: String) {
        // CallActivity 不处理来电
    }
    
    override fun onCallOutgoing(callId: String, remoteUser: String) {
        updateCallStatus(getString(R.string.call_status_calling))
    }
    
    override fun onCallConnected(callId: String) {
        LogUtils.d(SIP_TAG, "[CallActivity] 接通 callId=$callId")
        callConnected = true
        // The count restarts at 0 on each connect; the first increment comes one second later.
        callDurationSeconds = 0
        if (!isTimerStarted) {
            isTimerStarted = true
            callTimerHandler.postDelayed(callTimerRunnable, 1000)
        }
    }
    
    override fun onCallEnded(callId: String, reason: String, isUserInitiated: Boolean) {
        LogUtils.d(SIP_TAG, "[CallActivity] 结束 callId=$callId, reason=$reason")
        callConnected = false
        isTimerStarted = false
        callTimerHandler.removeCallbacks(callTimerRunnable)
        // Marks the result as reported before finish leads to onDestroy, which calls
        // reportCallResult.
        presenter.markCallResultReported()
        finish()
    }
    
    override fun onCallFailed(callId: String, error: String) {
        LogUtils.e(SIP_TAG, "[CallActivity] 失败 callId=$callId, error=$error")
        updateCallStatus(getLocalizedErrorMessage(error))
        // A fresh handler is used, so onDestroy's cleanup of callTimerHandler does not cancel this
        // delayed finish.
        Handler(Looper.getMainLooper()).postDelayed({ finish() }, 2000)
    }
    
    private fun getLocalizedErrorMessage(error: String): String {
        // Case-insensitive substring checks in order, first match wins: "SIP 486 Busy Here" maps
        // to busy, and text containing both "timeout" and "404" maps to timeout.
        return when {
            error.lowercase().contains("timeout") || error.lowercase().contains("request timeout") ->
                getString(R.string.call_error_request_timeout)
            error.lowercase().contains("not found") || error.lowercase().contains("404") ->
                getString(R.string.call_error_not_found)
            error.lowercase().contains("busy") || error.lowercase().contains("486") ->
                getString(R.string.call_error_busy)
            error.lowercase().contains("unavailable") || error.lowercase().contains("480") ->
                getString(R.string.call_error_unavailable)
            error.lowercase().contains("forbidden") || error.lowercase().contains("403") ->
                getString(R.string.call_error_forbidden)
            else -> getString(R.string.call_error_generic)
        }
    }
    
    override fun onRegistrationOk() {
        val rawNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER) ?: ""
        if (rawNumber.isEmpty()) return
        // Goes through startCallOnce, so repeated registration events do not redial.
        startCallOnce(rawNumber)
    }
    
    override fun onRegistrationFailed(reason: String) {
        // Reports the failure only if no call was started, connected or active, so a failure
        // during a call does not overwrite the duration display.
        if (!callConnected && !linphoneManager.isInCall() && !callInitiated) {
            LogUtils.e(SIP_TAG, "[CallActivity] 注册失败 reason=$reason")
            updateCallStatus(getString(R.string.call_error_not_registered))
        }
    }
}
