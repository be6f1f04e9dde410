/*
 * Shows the daily total call-time limit message by passing the optional backend text, button label
 * and confirm callback to SimpleMessageDialog with the daily-limit type.
 */
package com.brilator.xgphone.dialog

import android.content.Context

/**
 * 通话当日总通话时长上限弹窗
 */
object CallDailyLimitDialog {

    fun show(
        context: Context,
        backendContent: String? = null,
        backendButtonText: String? = null,
        onConfirm: (() -> Unit)? = null
    ) {
        SimpleMessageDialog.show(
            context = context,
            type = SimpleMessageDialog.Type.CALL_DAILY_TOTAL_LIMIT,
            backendContent = backendContent,
            backendButtonText = backendButtonText,
            onConfirm = onConfirm
        )
    }
}
