package com.brilator.xgphone.model

import android.content.Context
import com.brilator.xgphone.R

/**
 * 错误码弹窗内容配置
 * 获取弹窗内容（标题和提示内容）
 */
object ErrorCodeDialogContent {
    
    /**
     * 获取错误信息标题
     * @param context 上下文
     * @return 标题字符串
     */
    fun getTitle(context: Context): String {
        return context.getString(R.string.dialog_hint_title)
    }
    
    /**
     * 获取默认错误内容
     * @param context 上下文
     * @param fallbackErrorCode 用于兜底的错误码
     * @return 默认错误内容字符串
     */
    fun getFallbackContent(context: Context, fallbackErrorCode: String? = null): String {
        // The context is not used. The result is the raw trimmed code, not a localized message.
        val code = fallbackErrorCode?.trim()
        return if (!code.isNullOrBlank()) {
            code
        } else {
            "UNKNOWN"
        }
    }
    
    /**
     * 根据基础内容和恢复时间构建完整的错误内容
     * @param baseContent 基础错误内容
     * @param recoveryDate 恢复时间（可选）
     * @return 完整的错误内容字符串
     */
    fun buildContentWithRecoveryDate(baseContent: String, recoveryDate: String?): String {
        // The date is added on its own line only when it is non-blank. For example, "Blocked" and
        // "X" give "Blocked\nX".
        return if (!recoveryDate.isNullOrBlank()) {
            "$baseContent\n$recoveryDate"
        } else {
            baseContent
        }
    }
}
