/*
 * Runs the pre-call checks for a phone number and turns their outcome into dialogs or a call
 * start. startCall strips whitespace and hands the number to a DialPresenter, which reports back
 * through the anonymous DialContract.View held here. That view shows toasts and dialogs for the
 * presenter's requests, and the confirm or continue callbacks of several dialogs call back into
 * the presenter so it can carry the flow on. When the presenter calls goCall, the number is passed
 * to the onCallStart callback given by the creator. The view is attached in init and detached only
 * by destroy; cold-start tips may be read from a PhoneCallViewModel resolved from the context.
 */
package com.brilator.xgphone.business.talk

import android.content.Context
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.brilator.xgphone.R
import com.brilator.xgphone.contract.DialContract
import com.brilator.xgphone.dialog.CallColdStartTipsDialog
import com.brilator.xgphone.dialog.CallFrequentlyDialog
import com.brilator.xgphone.dialog.CallWarningDialog
import com.brilator.xgphone.dialog.CallsProhibitedDialog
import com.brilator.xgphone.model.DialogButtonConfig
import com.brilator.xgphone.model.ErrorCode
import com.brilator.xgphone.network.response.phoneCall.TalkWarnPromptItem
import com.brilator.xgphone.presenter.DialPresenter
import com.brilator.xgphone.utils.CallAlertDialogHandler
import com.brilator.xgphone.viewmodel.PhoneCallViewModel

/**
 * 统一的拨号流程管理器
 */
class UnifiedCallFlowManager(
    private val context: Context,
    private val onCallStart: (String) -> Unit
) {

    /**
     * Declared before view so that it is already initialized when init attaches the view and when
     * any dialog callback captured below calls into it.
     */
    private val presenter = DialPresenter(context)

    // 冷启动提示的数据观察者，同一时间只保留一个
    private var coldTipObserver: Observer<List<TalkWarnPromptItem>>? = null
    
    // View 实现，负责显示拨号流程中的提示与对话框
    private val view = object : DialContract.View {
        override fun getContext(): android.content.Context = this@UnifiedCallFlowManager.context

        // Messages and errors both go to the same Toaster call, so the user cannot tell them apart
        // by presentation.
        override fun showToast(message: String) {
            com.hjq.toast.Toaster.show(message)
        }

        override fun showError(error: String) {
            com.hjq.toast.Toaster.show(error)
        }

        override fun showLoading() {
            // No-op
        }

        override fun hideLoading() {
            // No-op
        }

        // Always uses the fixed resource text; the msg overloads below fall back to this same
        // string when msg is null or blank.
        override fun showLowCoinsDialog() {
            CallAlertDialogHandler.showDialog(
                view = this,
                code = ErrorCode.NOT_ENOUGH_COIN_LOW,
                customMessage = context.getString(R.string.dial_low_coins_dialog_content),
                onCancelClick = { presenter.onContinueAfterLowCoins() }
            )
        }

        // A null or blank message falls back to the default low-coins text. Every low-coins
        // variant routes "continue dialling" back through presenter.onContinueAfterLowCoins.
        override fun showLowCoinsDialog(msg: String?) {
            CallAlertDialogHandler.showDialog(
                view = this,
                code = ErrorCode.NOT_ENOUGH_COIN_LOW,
                customMessage = msg?.takeIf { it.isNotBlank() } ?: context.getString(R.string.dial_low_coins_dialog_content),
                onCancelClick = { presenter.onContinueAfterLowCoins() }
            )
        }

        override fun showLowCoinsDialog(msg: String?, buttonConfig: DialogButtonConfig) {
            CallAlertDialogHandler.showDialog(
                view = this,
                code = ErrorCode.NOT_ENOUGH_COIN_LOW,
                customMessage = msg?.takeIf { it.isNotBlank() } ?: context.getString(R.string.dial_low_coins_dialog_content),
                onCancelClick = { presenter.onContinueAfterLowCoins() }
            )
        }

        // The no-argument form passes a null message, so the dialog text comes from however
        // CallAlertDialogHandler handles NO_PERMISSION without a custom message; no presenter
        // callback is attached.
        override fun showNoPermissionDialog() {
            CallAlertDialogHandler.showDialog(view = this, code = ErrorCode.NO_PERMISSION, customMessage = null)
        }

        override fun showNoPermissionDialog(msg: String?) {
            CallAlertDialogHandler.showDialog(view = this, code = ErrorCode.NO_PERMISSION, customMessage = msg)
        }

        override fun showNoPermissionDialog(msg: String?, buttonConfig: DialogButtonConfig) {
            CallAlertDialogHandler.showDialog(view = this, code = ErrorCode.NO_PERMISSION, customMessage = msg)
        }

        // Only a confirmed choice is reported back, through onSceneSelected; no other listener is
        // set on the builder here.
        override fun showSceneSelectDialog(sections: List<com.brilator.xgphone.dialog.SceneSelectDialog.SceneSection>) {
            com.brilator.xgphone.dialog.SceneSelectDialog.Builder(this@UnifiedCallFlowManager.context)
                .setSections(sections)
                .setOnConfirmListener { selectedScene ->
                    presenter.onSceneSelected(selectedScene)
                }
                .show()
        }

        // The presenter hears of this dialog only through its confirm callback, which calls
        // onWarningConfirmed.
        override fun showCallWarningDialog() {
            CallWarningDialog(this@UnifiedCallFlowManager.context) {
                presenter.onWarningConfirmed()
            }.show()
        }

        override fun showCallColdTipDialog() {
            // 从 PhoneCallViewModel 获取警告提示项数据
            // 如果没有 ViewModel 或 LifecycleOwner，则创建默认的空列表对话框
            val viewModel = getPhoneCallViewModel()
            // Only a context that is itself a LifecycleOwner, such as an activity, can observe the
            // LiveData; an application or service context yields null and leads to the empty-list
            // dialog in the else branch.
            val lifecycleOwner = if (this@UnifiedCallFlowManager.context is androidx.lifecycle.LifecycleOwner) {
                this@UnifiedCallFlowManager.context as androidx.lifecycle.LifecycleOwner
            } else {
                null
            }
            
            // Both are needed: the ViewModel supplies the items and the LifecycleOwner is required
            // to observe them. If either is missing the dialog is still shown so the presenter can
            // still get onColdTipConfirmed.
            if (viewModel != null && lifecycleOwner != null) {
                // 如果 ViewModel 已经有数据，直接使用
                val currentItems = viewModel.warnPromptItems.value
                // Items already loaded are used as they stand, with no reload, so a second
                // cold-tip request in the same ViewModel scope shows the dialog at once.
                if (currentItems != null && currentItems.isNotEmpty()) {
                    CallColdStartTipsDialog(
                        this@UnifiedCallFlowManager.context,
                        onStartCallResult = { presenter.onColdTipConfirmed() },
                        warnPromptItems = currentItems
                    ).show()
                } else {
                    // 没有数据，先加载再显示
                    viewModel.loadWarnPromptItems()
                    // A single observer waits for the first non-empty value, shows one dialog and
                    // then removes itself. Empty lists are skipped, so no dialog appears until
                    // loadWarnPromptItems delivers at least one item.
                    coldTipObserver?.let { viewModel.warnPromptItems.removeObserver(it) }
                    val observer = object : Observer<List<TalkWarnPromptItem>> {
                        override fun onChanged(value: List<TalkWarnPromptItem>) {
                            if (value.isNotEmpty()) {
                                viewModel.warnPromptItems.removeObserver(this)
                                coldTipObserver = null
                                CallColdStartTipsDialog(
                                    this@UnifiedCallFlowManager.context,
                                    onStartCallResult = { presenter.onColdTipConfirmed() },
                                    warnPromptItems = value
                                ).show()
                            }
                        }
                    }
                    coldTipObserver = observer
                    // LiveData delivers its current value to a new observer if one is set, so a
                    // stored empty list triggers onChanged right away and is skipped. The
                    // observation is tied to lifecycleOwner, so LiveData drops it when that owner
                    // is destroyed even if no non-empty list ever arrives.
                    viewModel.warnPromptItems.observe(lifecycleOwner, observer)
                }
            } else {
                // 没有 ViewModel 或 LifecycleOwner，显示默认的空列表对话框
                CallColdStartTipsDialog(
                    this@UnifiedCallFlowManager.context,
                    onStartCallResult = { presenter.onColdTipConfirmed() },
                    warnPromptItems = null
                ).show()
            }
        }

        // Reports back only through the "later" action, which calls onCallFrequentlyConfirmed;
        // recoveryDate and a custom message are supplied only by the overloads below.
        override fun showCallFrequentlyDialog() {
            CallFrequentlyDialog.show(this@UnifiedCallFlowManager.context, onLater = { presenter.onCallFrequentlyConfirmed() })
        }

        override fun showCallFrequentlyDialog(msg: String?, recoveryDate: String?) {
            CallFrequentlyDialog.show(
                this@UnifiedCallFlowManager.context,
                customMessage = msg,
                recoveryDate = recoveryDate,
                onLater = { presenter.onCallFrequentlyConfirmed() }
            )
        }

        override fun showCallFrequentlyDialog(
            msg: String?,
            recoveryDate: String?,
            buttonConfig: DialogButtonConfig
        ) {
            CallFrequentlyDialog.show(
                this@UnifiedCallFlowManager.context,
                customMessage = msg,
                recoveryDate = recoveryDate,
                onLater = { presenter.onCallFrequentlyConfirmed() }
            )
        }

        // The daily-total, same-number, maintenance and prohibited dialogs share one pattern: the
        // no-argument form passes a null message, the other forms forward msg as it is, and each
        // uses its own ErrorCode. Unlike the low-coins forms, a blank msg is not replaced, and no
        // presenter callback is attached.
        override fun showCallDailyTotalLimitDialog() {
            CallAlertDialogHandler.showDialog(view = this, code = ErrorCode.PHONE_OFTEN_CALL_DAILY_TOTAL, customMessage = null)
        }

        override fun showCallDailyTotalLimitDialog(msg: String?) {
            CallAlertDialogHandler.showDialog(view = this, code = ErrorCode.PHONE_OFTEN_CALL_DAILY_TOTAL, customMessage = msg)
        }

        override fun showCallDailyTotalLimitDialog(msg: String?, buttonConfig: DialogButtonConfig) {
            CallAlertDialogHandler.showDialog(view = this, code = ErrorCode.PHONE_OFTEN_CALL_DAILY_TOTAL, customMessage = msg)
        }

        override fun showCallSameNumberDailyLimitDialog() {
            CallAlertDialogHandler.showDialog(view = this, code = ErrorCode.PHONE_OFTEN_CALL_SAME_DAILY, customMessage = null)
        }

        override fun showCallSameNumberDailyLimitDialog(msg: String?) {
            CallAlertDialogHandler.showDialog(view = this, code = ErrorCode.PHONE_OFTEN_CALL_SAME_DAILY, customMessage = msg)
        }

        override fun showCallSameNumberDailyLimitDialog(
            msg: String?,
            buttonConfig: DialogButtonConfig
        ) {
            CallAlertDialogHandler.showDialog(view = this, code = ErrorCode.PHONE_OFTEN_CALL_SAME_DAILY, customMessage = msg)
        }

        override fun showCallSameNumberWeeklyLimitDialog() {
            CallAlertDialogHandler.showDialog(view = this, code = ErrorCode.PHONE_OFTEN_CALL_SAME_WEEKLY, customMessage = null)
        }

        override fun showCallSameNumberWeeklyLimitDialog(msg: String?) {
            CallAlertDialogHandler.showDialog(view = this, code = ErrorCode.PHONE_OFTEN_CALL_SAME_WEEKLY, customMessage = msg)
        }

        override fun showCallSameNumberWeeklyLimitDialog(
            msg: String?,
            buttonConfig: DialogButtonConfig
        ) {
            CallAlertDialogHandler.showDialog(view = this, code = ErrorCode.PHONE_OFTEN_CALL_SAME_WEEKLY, customMessage = msg)
        }

        override fun showCallMaintenanceDialog() {
            CallAlertDialogHandler.showDialog(view = this, code = ErrorCode.PHONE_LIMIT_MAINTENANCE, customMessage = null)
        }

        override fun showCallMaintenanceDialog(msg: String?) {
            CallAlertDialogHandler.showDialog(view = this, code = ErrorCode.PHONE_LIMIT_MAINTENANCE, customMessage = msg)
        }

        override fun showCallMaintenanceDialog(msg: String?, buttonConfig: DialogButtonConfig) {
            CallAlertDialogHandler.showDialog(view = this, code = ErrorCode.PHONE_LIMIT_MAINTENANCE, customMessage = msg)
        }

        override fun showCallProhibitedDialog() {
            CallAlertDialogHandler.showDialog(view = this, code = ErrorCode.PHONE_WARNING, customMessage = null)
        }

        override fun showCallProhibitedDialog(msg: String?) {
            CallAlertDialogHandler.showDialog(view = this, code = ErrorCode.PHONE_WARNING, customMessage = msg)
        }

        override fun showCallProhibitedDialog(msg: String?, buttonConfig: DialogButtonConfig) {
            CallAlertDialogHandler.showDialog(view = this, code = ErrorCode.PHONE_WARNING, customMessage = msg)
        }

        // For banned, line-busy and phone-black cases the overload chosen decides the dialog. The
        // msg-only form uses SimpleMessageDialog with a Type, while the form taking a
        // DialogButtonConfig goes through CallAlertDialogHandler with a matching ErrorCode, or
        // through CallsProhibitedDialog for phone-black.
        override fun showAccountBannedDialog(msg: String?) {
            com.brilator.xgphone.dialog.SimpleMessageDialog.show(
                this@UnifiedCallFlowManager.context,
                com.brilator.xgphone.dialog.SimpleMessageDialog.Type.BACKEND_CUSTOM_MESSAGE,
                backendContent = msg
            )
        }

        override fun showAccountBannedDialog(msg: String?, buttonConfig: DialogButtonConfig) {
            CallAlertDialogHandler.showDialog(
                view = this,
                code = ErrorCode.PHONE_LIMIT_ACCOUNT_BANNED,
                customMessage = msg
            )
        }

        override fun showLineBusyDialog(msg: String?) {
            com.brilator.xgphone.dialog.SimpleMessageDialog.show(
                this@UnifiedCallFlowManager.context,
                com.brilator.xgphone.dialog.SimpleMessageDialog.Type.LINE_BUSY,
                backendContent = msg
            )
        }

        override fun showLineBusyDialog(msg: String?, buttonConfig: DialogButtonConfig) {
            CallAlertDialogHandler.showDialog(
                view = this,
                code = ErrorCode.PHONE_OFTEN_CALL_LINE_BUSY,
                customMessage = msg
            )
        }

        override fun showPhoneBlackDialog(msg: String?) {
            com.brilator.xgphone.dialog.SimpleMessageDialog.show(
                this@UnifiedCallFlowManager.context,
                com.brilator.xgphone.dialog.SimpleMessageDialog.Type.BACKEND_CUSTOM_MESSAGE,
                backendContent = msg
            )
        }

        override fun showPhoneBlackDialog(msg: String?, buttonConfig: DialogButtonConfig) {
            CallsProhibitedDialog.show(context = this@UnifiedCallFlowManager.context, msg)
        }

        // This is the only route to onCallStart; a null number ends the flow silently, with no
        // toast or dialog.
        override fun goCall(phoneNumber: String?) {
            phoneNumber?.let {
                onCallStart(it)
            }
        }

        override fun setCallButtonEnabled(enabled: Boolean) {
            // No-op
        }

        override fun updateCallCountdown(sec: Int) {
            // No-op
        }
        
        override fun checkRecordAudioPermission(): Boolean {
            // 不做实际检查，直接视为已授权
            return true
        }

        override fun showRecordAudioPermissionDialog(
            onGranted: () -> Unit,
            onDenied: (() -> Unit)?
        ) {
            // 不弹出申请，直接回调 onDenied
            onDenied?.invoke()
        }

        override fun checkRecordAudioPermissionAndProceed(
            phoneNumber: String,
            onGranted: () -> Unit
        ) {
            // 不做实际检查，直接回调 onGranted
            onGranted()
        }
    }

    /**
     * Property initializers run in declaration order before this block, so both presenter and view
     * exist here; moving init above the view declaration would attach a null view.
     */
    init {
        presenter.attachView(view)
    }

    /**
     * 获取 PhoneCallViewModel 实例
     * 
     * @return PhoneCallViewModel 实例，如果获取失败则返回 null
     */
    private fun getPhoneCallViewModel(): PhoneCallViewModel? {
        // Any Exception while creating or configuring the ViewModel is turned into null, which
        // sends showCallColdTipDialog to its fallback dialog instead of failing.
        return try {
            if (context is ViewModelStoreOwner) {
                // The ViewModel is scoped to the context's ViewModelStore, so repeated calls
                // within one owner return the same instance and keep warnPromptItems loaded
                // earlier. setContext runs on every lookup.
                ViewModelProvider(context).get(PhoneCallViewModel::class.java).also {
                    it.setContext(context)
                }
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The public entry point; everything after the presenter call happens through the view
     * callbacks above.
     */
    fun startCall(phoneNumber: String) {
        // filterNot drops every whitespace character, interior ones included. For example " 138
        // 0013 8000 " becomes "13800138000" before it reaches the presenter.
        val cleaned = phoneNumber.filterNot { it.isWhitespace() }
        // After whitespace is removed, blank means empty, so an input such as "   " returns here
        // and the presenter is never called.
        if (cleaned.isBlank()) return
        presenter.onCallClicked(cleaned)
    }

    /**
     * Undoes the attachView from init. Call it when the owning screen goes away so the presenter
     * no longer holds this view and its context.
     */
    fun destroy() {
        presenter.detachView()
    }

}
