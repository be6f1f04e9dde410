/*
 * Turns a dial ErrorCode into a DialTipDialog, taking button labels from ErrorCodeDialogConfig and
 * the title and fallback text from ErrorCodeDialogContent. The DialContract.View overload only
 * forwards the view's context to the Context overload, which does all the work. A caller's message
 * wins over the default text unless it is null or blank. A caller's confirm callback replaces the
 * built-in navigation to VipCenterActivity. Both buttons dismiss the dialog after running their
 * callback.
 */
package com.brilator.xgphone.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.phone.vip.VipCenterActivity
import com.brilator.xgphone.contract.DialContract
import com.brilator.xgphone.dialog.DialTipDialog
import com.brilator.xgphone.model.ErrorCode
import com.brilator.xgphone.model.ErrorCodeDialogConfig
import com.brilator.xgphone.model.ErrorCodeDialogContent

/**
 * 拨号弹窗处理工具类
 * 负责根据不同的弹窗类型配置按钮显示并执行相应操作
 */
object CallAlertDialogHandler {

    /**
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; a failed
     * start is logged and not rethrown, so the confirm click does not propagate the exception.
     */
    private fun startActivitySafe(context: Context, intent: Intent) {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        runCatching { context.startActivity(intent) }
            .onFailure { LogUtils.e(it, "startActivitySafe() failed intent=$intent") }
    }
    
    /**
     * 显示弹窗并配置按钮
     * @param view DialContract.View 实例
     * @param code 错误代码
     * @param customMessage 消息内容（可能需要格式化）
     * @param recoveryDate 恢复日期（用于频繁呼叫类错误）
     * @param onConfirmClick 确认按钮点击回调（可选，如果不提供则使用默认行为）
     * @param onCancelClick 取消按钮点击回调（余额较少时即"继续拨打"按钮；可选，如果不提供则仅关闭弹窗）
     */
    fun showDialog(
        view: DialContract.View,
        code: ErrorCode,
        customMessage: String?,
        recoveryDate: String? = null,
        onConfirmClick: (() -> Unit)? = null,
        onCancelClick: (() -> Unit)? = null
    ) {
        showDialog(
            context = view.getContext(),
            errorCode = code,
            msg = customMessage,
            recoveryDate = recoveryDate,
            onConfirmClick = onConfirmClick,
            onCancelClick = onCancelClick
        )
    }

    /**
     * 显示弹窗并配置按钮（Activity 等非 View 场景）
     */
    fun showDialog(
        context: Context,
        errorCode: ErrorCode,
        msg: String?,
        recoveryDate: String? = null,
        onConfirmClick: (() -> Unit)? = null,
        onCancelClick: (() -> Unit)? = null
    ) {
        // A whitespace-only message counts as absent, so the default content is shown instead.
        val displayMsg = msg?.takeIf { it.isNotBlank() }
        val buttonConfig = ErrorCodeDialogConfig.getButtonConfig(errorCode, context)
        val defaultTitle = ErrorCodeDialogContent.getTitle(context)
        // The three coin-shortage codes use their own message from ErrorCode; every other code
        // gets the fallback text keyed by its code.
        val defaultContent = when (errorCode) {
            ErrorCode.NOT_ENOUGH_COIN_LOW,
            ErrorCode.NOT_ENOUGH_COIN_NONE,
            ErrorCode.NOT_ENOUGH_COIN -> errorCode.getMessage(context)
            else -> ErrorCodeDialogContent.getFallbackContent(context, errorCode.code)
        }

        // 频繁呼叫类错误在消息后附加恢复日期
        val formattedMsg = when (errorCode) {
            // Only the two frequent-call codes pass through buildContentWithRecoveryDate; for any
            // other code recoveryDate is ignored.
            ErrorCode.PHONE_OFTEN_CALL_FREQUENTLY,
            ErrorCode.PHONE_OFTEN_CALL -> {
                val base = displayMsg ?: defaultContent
                ErrorCodeDialogContent.buildContentWithRecoveryDate(base, recoveryDate)
            }
            else -> displayMsg ?: defaultContent
        }

        // With no onConfirmClick, the coin and permission codes open VipCenterActivity on confirm;
        // for the remaining codes confirm only dismisses the dialog.
        val handledConfirmClick = onConfirmClick ?: when (errorCode) {
            ErrorCode.NOT_ENOUGH_COIN_LOW,
            ErrorCode.NOT_ENOUGH_COIN_NONE,
            ErrorCode.NOT_ENOUGH_COIN,
            ErrorCode.NO_PERMISSION -> {
                {
                    val intent = Intent(context, VipCenterActivity::class.java)
                    startActivitySafe(context, intent)
                }
            }
            else -> null
        }

        // A null confirmButtonText falls back to the dialog_btn_ok string; cancel visibility and
        // text are passed through from buttonConfig.
        DialTipDialog.Builder(context)
            .setTitle(defaultTitle)
            .setContent(formattedMsg)
            .setShowCancelBtn(buttonConfig.showCancelButton)
            .setCancelText(buttonConfig.cancelButtonText)
            .setConfirmText(buttonConfig.confirmButtonText ?: context.getString(R.string.dialog_btn_ok))
            .setCancelTextColor(ContextCompat.getColor(context, R.color.login_desc_text))
            .setConfirmTextColor(ContextCompat.getColor(context, R.color.login_protocol_link))
            .setOnCancelClickListener {
                // The callback runs first and the dialog is dismissed afterwards, whether or not a
                // callback was supplied.
                onCancelClick?.invoke()
                it.dismiss()
            }
            .setOnConfirmClickListener {
                handledConfirmClick?.invoke()
                it.dismiss()
            }
            .show()
    }
}
