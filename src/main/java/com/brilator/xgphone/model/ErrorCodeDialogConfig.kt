/*
 * Maps an ErrorCode to the button layout of the error dialog: whether a cancel button appears, and
 * which strings label the cancel and confirm buttons. Every label is read from the given Context
 * on each call, so a fresh DialogButtonConfig follows the current locale. Any code not listed
 * falls to a default with both buttons.
 */
package com.brilator.xgphone.model

import android.content.Context
import com.brilator.xgphone.R

/**
 * 错误码弹窗按钮配置
 * 根据错误码获取按钮配置（是否显示取消按钮、按钮文本）
 */
object ErrorCodeDialogConfig {
    
    /**
     * 根据错误码获取按钮配置
     * @param errorCode 错误码
     * @param context 上下文
     * @return 按钮配置，未单独配置的错误码使用默认配置
     */
    fun getButtonConfig(errorCode: ErrorCode, context: Context): DialogButtonConfig {
        // Prefixed server codes such as "NOT_ENOUGH_COIN_LOW:5" are resolved to the longer code by
        // ErrorCode.fromErrorCode, so they reach their own branch here.
        return when (errorCode) {
            // This differs from the other coin cases only in its cancel text, which offers to
            // continue rather than cancel.
            ErrorCode.NOT_ENOUGH_COIN_LOW -> {
                // 金币余额较少：有取消按钮和确认按钮
                DialogButtonConfig(
                    showCancelButton = true,
                    cancelButtonText = context.getString(R.string.dial_low_coins_dialog_continue),
                    confirmButtonText = context.getString(R.string.common_go_check)
                )
            }
            ErrorCode.NOT_ENOUGH_COIN_NONE,
            ErrorCode.NOT_ENOUGH_COIN -> {
                // 金币不足、金币数量为0：有取消按钮和确认按钮
                DialogButtonConfig(
                    showCancelButton = true,
                    cancelButtonText = context.getString(R.string.dialog_cancel),
                    confirmButtonText = context.getString(R.string.common_go_check)
                )
            }
            // These six call-frequency codes share one message string in ErrorCode and get a
            // single OK button.
            ErrorCode.PHONE_OFTEN_CALL_DAILY_TOTAL,
            ErrorCode.PHONE_OFTEN_CALL_SAME_DAILY,
            ErrorCode.PHONE_OFTEN_CALL_SAME_WEEKLY,
            ErrorCode.PHONE_OFTEN_CALL_LINE_BUSY,
            ErrorCode.PHONE_OFTEN_CALL_FREQUENTLY,
            ErrorCode.PHONE_OFTEN_CALL -> {
                // 呼叫过于频繁/当前线路繁忙：只显示确认按钮，隐藏取消按钮
                DialogButtonConfig(
                    showCancelButton = false,
                    confirmButtonText = context.getString(R.string.dialog_btn_ok)
                )
            }

            // This is the only branch that labels its button with the "got it" string instead of
            // OK.
            ErrorCode.PHONE_LIMIT_MAINTENANCE -> {
                // 所有线路维护中：只显示确认按钮，隐藏取消按钮
                DialogButtonConfig(
                    showCancelButton = false,
                    confirmButtonText = context.getString(R.string.dialog_btn_got_it)
                )
            }
            // PHONE_INFO shares PHONE_LIMIT's message string but is not listed here, so it gets
            // the default two-button layout.
            ErrorCode.PHONE_LIMIT_ACCOUNT_BANNED,
            ErrorCode.PHONE_LIMIT -> {
                // 号码被封禁：只显示确认按钮，隐藏取消按钮
                DialogButtonConfig(
                    showCancelButton = false,
                    confirmButtonText = context.getString(R.string.dialog_btn_ok)
                )
            }
            ErrorCode.PHONE_WARNING -> {
                // 警告电话：只显示确认按钮，隐藏取消按钮
                DialogButtonConfig(
                    showCancelButton = false,
                    confirmButtonText = context.getString(R.string.dialog_btn_ok)
                )
            }
            ErrorCode.PHONE_BLACK -> {
                // 号码为黑：只显示确认按钮，隐藏取消按钮
                DialogButtonConfig(
                    showCancelButton = false,
                    confirmButtonText = context.getString(R.string.dialog_btn_ok)
                )
            }
            else -> {
                // 默认配置：有取消按钮和确认按钮
                DialogButtonConfig(
                    showCancelButton = true,
                    cancelButtonText = context.getString(R.string.dialog_cancel),
                    confirmButtonText = context.getString(R.string.common_go_check)
                )
            }
        }
    }
}
