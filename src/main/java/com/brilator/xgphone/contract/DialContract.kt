/*
 * Declares the dialer screen's MVP pair. The presenter starts from onCallClicked and answers in
 * one of three ways: permission checks through the view, a scene-selection sheet, or a dialog for
 * the reason a call is refused (busy line, low coins, ban, blacklist, daily or weekly limits,
 * maintenance, frequent calls, cooldown). Confirmation handlers such as onWarningConfirmed and
 * onColdTipConfirmed return control to the presenter after the user closes a dialog. A successful
 * flow ends in goCall.
 */
package com.brilator.xgphone.contract

import android.content.Context
import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView
import com.brilator.xgphone.dialog.SceneSelectDialog
import com.brilator.xgphone.model.DialogButtonConfig
import java.io.IOException

interface DialContract {
    interface View : IBaseView {
        // 获取当前Context（用于调用Activity和资源）
        fun getContext(): Context

        // 显示无权限弹窗（基础版本）
        fun showNoPermissionDialog()

        // 显示场景选择弹窗
        fun showSceneSelectDialog(sections: List<SceneSelectDialog.SceneSection>)

        // 检查权限并申请（View层实现）
        fun checkRecordAudioPermissionAndProceed(phoneNumber: String, onGranted: () -> Unit)
        
        // 直接检查权限状态
        fun checkRecordAudioPermission(): Boolean
        
        // 显示录音权限对话框
        fun showRecordAudioPermissionDialog(onGranted: () -> Unit, onDenied: (() -> Unit)? = null)
        
        // 跳转到拨号界面
        fun goCall(phoneNumber: String? = null)

        // 显示警告弹窗（拨打前）
        fun showCallWarningDialog()

        // 显示拨打限制弹窗（基础版本）
        fun showCallProhibitedDialog()

        // 显示拨打限制弹窗（带弹窗配置）
        fun showCallProhibitedDialog(msg: String?, buttonConfig: DialogButtonConfig)

        /**
         * Presenter-controlled switch for whether the call button accepts taps.
         */
        fun setCallButtonEnabled(enabled: Boolean)

        /**
         * Many dialogs come in overloads with no argument, message only, and message plus
         * DialogButtonConfig. The message is nullable, so every implementation must handle null.
         */
        fun showNoPermissionDialog(msg: String?)

        // 显示无权限弹窗（带弹窗配置）
        fun showNoPermissionDialog(msg: String?, buttonConfig: DialogButtonConfig)

        /**
         * Same message and message-plus-DialogButtonConfig pair as the other refusal dialogs.
         */
        fun showLineBusyDialog(msg: String?)

        fun showLineBusyDialog(msg: String?, buttonConfig: DialogButtonConfig)

        /**
         * Low coins has all three forms. onContinueAfterLowCoins is the presenter hook for going
         * on after it.
         */
        fun showLowCoinsDialog()

        fun showLowCoinsDialog(msg: String?)

        fun showLowCoinsDialog(msg: String?, buttonConfig: DialogButtonConfig)

        fun showCallProhibitedDialog(msg: String?)

        /**
         * Takes whole seconds. The interface sets no lower bound, so the view decides how zero or
         * negative values are shown.
         */
        fun updateCallCountdown(sec: Int)

        fun showAccountBannedDialog(msg: String?)

        fun showAccountBannedDialog(msg: String?, buttonConfig: DialogButtonConfig)

        fun showPhoneBlackDialog(msg: String?)

        fun showPhoneBlackDialog(msg: String?, buttonConfig: DialogButtonConfig)

        fun showCallDailyTotalLimitDialog(msg: String?)

        fun showCallDailyTotalLimitDialog(msg: String?, buttonConfig: DialogButtonConfig)

        fun showCallDailyTotalLimitDialog()

        fun showCallSameNumberWeeklyLimitDialog(msg: String?)
        fun showCallSameNumberWeeklyLimitDialog(msg: String?, buttonConfig: DialogButtonConfig)
        fun showCallSameNumberWeeklyLimitDialog()

        fun showCallSameNumberDailyLimitDialog(msg: String?)
        fun showCallSameNumberDailyLimitDialog(msg: String?, buttonConfig: DialogButtonConfig)
        fun showCallSameNumberDailyLimitDialog()

        fun showCallMaintenanceDialog(msg: String?)
        fun showCallMaintenanceDialog(msg: String?, buttonConfig: DialogButtonConfig)
        /**
         * The frequent-call dialog also takes a nullable recoveryDate string, passed through as
         * text with no parsing. Its confirm handler is onCallFrequentlyConfirmed.
         */
        fun showCallFrequentlyDialog(msg: String?, recoveryDate: String?)
        fun showCallFrequentlyDialog(msg: String?, recoveryDate: String?, buttonConfig: DialogButtonConfig)
        fun showCallMaintenanceDialog()
        fun showCallFrequentlyDialog()

        /**
         * Has only a no-argument form. The matching confirm handler is onColdTipConfirmed.
         */
        fun showCallColdTipDialog()
    }

    interface Presenter : IBasePresenter<View> {
        // 设置是否禁止拨打
        fun setCallProhibited(prohibited: Boolean)
        
        // 预检查后继续拨打流程
        @Throws(IOException::class)
        fun proceedAfterPrecheck(phoneNumber: String)
        
        // 处理场景选择确认
        fun onSceneSelected(
            scene: String,
        )
        
        // 拨打按钮点击后的逻辑处理
        fun onCallClicked(phoneNumber: String)

        // 警告弹窗确认处理
        fun onWarningConfirmed()

        // 拨打限制弹窗确认处理
        fun onCallProhibitedConfirmed()

        // 低余额弹窗后继续处理
        fun onContinueAfterLowCoins()

        /**
         * Takes no arguments, so any cooldown state it checks must be held by the presenter.
         */
        fun checkCallCooldown()

        fun onCallFrequentlyConfirmed()

        fun onColdTipConfirmed()

    }
}
