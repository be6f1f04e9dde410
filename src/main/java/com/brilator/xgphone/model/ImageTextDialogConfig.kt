/*
 * Describes the layout of a dialog with an optional icon, a list of text blocks and a confirm
 * button, giving a default for each setting. Sizes are in dp, except text size in sp. Each text
 * block has its own margins, colour string, style and gravity, and the button takes its label from
 * a string resource.
 */
package com.brilator.xgphone.model

import com.brilator.xgphone.R

/**
 * A null iconResId means no icon is set, and the icon start and end margins also stay null unless
 * given.
 */
data class ImageTextDialogConfig(
    val horizontalMarginDp: Float = 30f,
    val iconResId: Int? = null,
    val iconTopMarginDp: Float = 29.5f,
    val iconStartMarginDp: Float? = null,
    val iconEndMarginDp: Float? = null,
    val textBlocks: List<TextBlockConfig> = emptyList(),
    val confirmButtonConfig: ConfirmButtonConfig = ConfirmButtonConfig()
) {
    data class TextBlockConfig(
        val text: CharSequence,
        val textSizeSp: Int = 14,
        val lineHeightDp: Float = 20f,
        val textColor: String = "#FF666666",
        val textStyle: TextStyle = TextStyle.REGULAR,
        val gravity: TextGravity = TextGravity.START,
        val topMarginDp: Float = 0f,
        val startMarginDp: Float = 22.5f,
        val endMarginDp: Float = 22.5f
    )

    data class ConfirmButtonConfig(
        val textResId: Int = R.string.dialog_confirm,
        val topMarginDp: Float = 40f,
        val startMarginDp: Float = 25f,
        val endMarginDp: Float = 25f,
        val bottomMarginDp: Float = 30f
    )

    enum class TextStyle {
        REGULAR,
        SEMIBOLD
    }

    enum class TextGravity {
        START, CENTER, END
    }
}
