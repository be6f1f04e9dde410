/*
 * Builds an ImageTextDialogConfig (a top image, a stack of text blocks and a confirm button) and
 * passes it to ImageTextDialog.show, which does the display. Everything runs through the
 * companion's show functions. blackType picks the image, the title text and some spacing values.
 * Type 3 adds a prefix block and uses the recovery date as its title line.
 */
package com.brilator.xgphone.dialog

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.brilator.xgphone.R
import com.brilator.xgphone.model.ImageTextDialogConfig

/**
 * 呼叫受限弹窗（禁止打电话）
 */
class CallsProhibitedDialog(context: Context, private val onConfirm: (() -> Unit)? = null) {

    companion object {

        fun show(context: Context, onConfirm: (() -> Unit)? = null) {
            // Shortcut for the default case: default message, blackType 1, no recovery date.
            show(context, null, 1, null, onConfirm)
        }

        fun show(
            context: Context,
            msg: String? = null,
            blackType: Int = 1,
            recoveryDate: String? = null,
            onConfirm: (() -> Unit)? = null
        ) {
            // A null, empty or whitespace-only msg such as "  " falls back to the default content
            // string.
            val content = msg?.takeIf { it.isNotBlank() }
                ?: context.getString(R.string.dialog_calls_prohibited_default_content)
            // Only type 1 gets the prohibited image; 2, 3 and any unknown value get the warning
            // image.
            val imageRes = if (blackType == 1) R.mipmap.ic_calls_prohibited else R.mipmap.ic_calls_warning
            // For type 3 the title line is the recoveryDate text itself, empty when it is null;
            // unknown types reuse the type 1 title.
            val titleText = when (blackType) {
                1 -> context.getString(R.string.dialog_risk_warning_title)
                2 -> context.getString(R.string.dialog_violation_warning_title)
                3 -> recoveryDate ?: ""
                else -> context.getString(R.string.dialog_risk_warning_title)
            }
            // Fed into the title block's seventh argument. For type 3 the call site overrides it
            // with 15f, which equals this table's own entry.
            val titleSize = when (blackType) {
                1 -> 21f
                2 -> 34.5f
                3 -> 15f
                else -> 21f
            }
            // Block order is fixed: an optional type-3 prefix, then title, content and keyword
            // subtitle. Type 3 therefore yields four blocks and every other type three.
            val textBlocks = buildList {
                if (blackType == 3) {
                    add(
                        ImageTextDialogConfig.TextBlockConfig(
                            context.getString(R.string.dialog_calls_recovery_time_prefix),
                            14,
                            20f,
                            "#FF666666",
                            ImageTextDialogConfig.TextStyle.REGULAR,
                            ImageTextDialogConfig.TextGravity.CENTER,
                            25f,
                            22.5f,
                            22.5f
                        )
                    )
                }
                add(
                    ImageTextDialogConfig.TextBlockConfig(
                        titleText,
                        16,
                        22.5f,
                        "#FF333333",
                        ImageTextDialogConfig.TextStyle.SEMIBOLD,
                        ImageTextDialogConfig.TextGravity.CENTER,
                        if (blackType == 3) 15f else titleSize,
                        22.5f,
                        22.5f
                    )
                )
                // The seventh argument is 25f for type 3 and 40f otherwise, so type 3 places its
                // content differently after the extra prefix block.
                add(
                    ImageTextDialogConfig.TextBlockConfig(
                        content,
                        14,
                        23f,
                        "#FF666666",
                        ImageTextDialogConfig.TextStyle.REGULAR,
                        ImageTextDialogConfig.TextGravity.START,
                        if (blackType == 3) 25f else 40f,
                        22.5f,
                        22.5f
                    )
                )
                add(
                    ImageTextDialogConfig.TextBlockConfig(
                        buildSubtitleText(context),
                        14,
                        20f,
                        "#FF666666",
                        ImageTextDialogConfig.TextStyle.REGULAR,
                        ImageTextDialogConfig.TextGravity.START,
                        12f,
                        22.5f,
                        22.5f
                    )
                )
            }
            val config = ImageTextDialogConfig(
                30f,
                imageRes,
                29.5f,
                89f,
                89.5f,
                textBlocks,
                ImageTextDialogConfig.ConfirmButtonConfig(
                    R.string.dialog_confirm_i_understand,
                    40f,
                    25f,
                    25f,
                    30f
                )
            )
            ImageTextDialog.show(context, config, onConfirm)
        }

        private fun buildSubtitleText(context: Context): SpannableString {
            val fullText = context.getString(R.string.dialog_calls_prohibited_subtitle)
            val ssc = SpannableString(fullText)
            val highlight = context.getString(R.string.dialog_calls_prohibited_subtitle_keyword)
            // Only the first occurrence of the keyword is colored; a missing keyword leaves the
            // subtitle unstyled.
            val start = fullText.indexOf(highlight)
            if (start >= 0) {
                // 0xFF0644F5 is too large for Int, so Kotlin reads it as a Long. toInt() keeps the
                // low 32 bits, giving the negative Int that ARGB colors use.
                ssc.setSpan(
                    ForegroundColorSpan(0xFF0644F5.toInt()),
                    start,
                    start + highlight.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return ssc
        }
    }
}
