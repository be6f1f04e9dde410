/*
 * Holds the settings for one dialog as an immutable data class: the title and content text with
 * their colors, sizes and line heights, keywords in the content that map to named links, and the
 * confirm and cancel buttons. Colors are eight-digit hex strings. Each button keeps both a literal
 * text, empty by default, and a string resource id, so the code that builds the dialog chooses
 * between them.
 */
package com.brilator.xgphone.model

import android.view.Gravity
import androidx.annotation.StringRes
import com.brilator.xgphone.R

/**
 * 对话框配置
 */
data class DialogConfig(
    val title: String,
    val titleColor: String = "#FFFFFFFF",
    val titleSize: Int = 16,
    val titleLineHeight: Float = 22f,
    val titleGravity: Int = Gravity.CENTER,
    val titleIsBold: Boolean = true, // 确保标题加粗显示
    val content: String = "",
    val contentColor: String = "#FF333333",
    val contentSize: Int = 14,
    val contentLineHeight: Float = 20f,
    val linkConfigs: List<LinkConfig> = emptyList(),
    val linkColor: String = "#FF0C53FF",
    val confirmText: String = "",
    @StringRes val confirmTextResId: Int = R.string.dialog_confirm,
    val confirmColor: String = "#FF0C53FF",
    val cancelText: String = "",
    @StringRes val cancelTextResId: Int = R.string.dialog_cancel,
    val cancelColor: String = "#FF666666",
    val cancelable: Boolean = true,
    val canceledOnTouchOutside: Boolean = true,
) {
    // 内部类用于存储链接信息
    data class LinkConfig(
        val keyword: String,    //关键词
        val linkName: String,   //链接名称
    )

    /**
     * These constants repeat the resource ids used as defaults for confirmTextResId and
     * cancelTextResId, so callers can reuse or compare against them without building a config.
     */
    companion object {
        // 默认对话框配置（使用资源ID方式）
        val DEFAULT_CONFIRM_TEXT_RES = R.string.dialog_confirm
        /**
         * This must stay equal to the cancelTextResId default, or the constant and the constructor
         * default will disagree.
         */
        val DEFAULT_CANCEL_TEXT_RES = R.string.dialog_cancel
    }
}
