/*
 * Turns a plain string into styled TextView text where chosen keywords become tappable links that
 * report a name back to the caller. setupProtocolText first styles the whole string with the
 * normal style. Then, for each LinkConfig, it finds the keyword and layers the link style plus a
 * click span over it through applyClickableLink, which reuses applyTextStyle. Last, it installs
 * the text and LinkMovementMethod, without which the click spans never receive touches.
 */
package com.brilator.xgphone.utils

import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LineHeightSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView

/**
 * 协议文本处理工具类
 * 用于处理带有可点击链接的协议文本，支持自定义样式和关键词匹配
 */
object ProtocolTextHelper {

    /**
     * 文本样式配置
     */
    data class TextStyle(
        val textSizeSp: Int,
        val lineHeightDp: Float,
        val colorHex: String,
        val isBold: Boolean = false
    )

    /**
     * 链接配置
     */
    data class LinkConfig(
        val keyword: String,
        val linkName: String
    )

    /**
     * 链接文本样式配置
     */
    data class LinkStyle(
        val textSizeSp: Int = 12,
        val lineHeightDp: Float = 18.5f,
        val colorHex: String = "#FF027AFF",
        val isBold: Boolean = true
    )

    /**
     * 设置带有可点击链接的文本
     * @param textView TextView 实例
     * @param fullText 完整文本内容
     * @param normalStyle 普通文本样式
     * @param linkConfigs 链接配置列表
     * @param linkStyle 链接文本样式
     * @param onLinkClick 链接点击回调 (linkName: String) -> Unit
     */
    fun setupProtocolText(
        textView: TextView,
        fullText: String,
        normalStyle: TextStyle,
        linkConfigs: List<LinkConfig>,
        linkStyle: LinkStyle = LinkStyle(),
        onLinkClick: (String) -> Unit
    ) {
        val spannableString = SpannableString(fullText)
        
        // 应用普通文本样式
        applyTextStyle(
            spannableString,
            0,
            fullText.length,
            normalStyle.textSizeSp,
            normalStyle.colorHex,
            normalStyle.lineHeightDp,
            normalStyle.isBold
        )
        
        // 应用链接样式和点击事件
        linkConfigs.forEach { config ->
            val startIndex = fullText.indexOf(config.keyword)
            // Only the first occurrence of each keyword is linked; a keyword absent from fullText
            // is skipped silently.
            if (startIndex >= 0) {
                val endIndex = startIndex + config.keyword.length
                // Link spans are added on top of the normal spans that already cover these
                // characters.
                applyClickableLink(
                    spannableString,
                    startIndex,
                    endIndex,
                    linkStyle.textSizeSp,
                    linkStyle.lineHeightDp,
                    linkStyle.colorHex,
                    linkStyle.isBold,
                    config.linkName,
                    onLinkClick
                )
            }
        }
        
        textView.text = spannableString
        textView.movementMethod = LinkMovementMethod.getInstance()
        /**
         * Hides the background highlight LinkMovementMethod would draw over a pressed link.
         */
        textView.highlightColor = Color.TRANSPARENT
    }

    /**
     * 应用文本样式
     */
    private fun applyTextStyle(
        spannableString: SpannableString,
        start: Int,
        end: Int,
        textSizeSp: Int,
        colorHex: String,
        lineHeightDp: Float,
        isBold: Boolean
    ) {
        // 字体大小
        spannableString.setSpan(
            AbsoluteSizeSpan(textSizeSp, true),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        
        // 文字颜色
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor(colorHex)),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        
        // 行高
        val lineHeightPx = (lineHeightDp * displayMetrics.density).toInt()
        // Pixel height is computed once per call from the display density, e.g. 18.5 dp at density
        // 3 gives 55 px after truncation.
        spannableString.setSpan(
            object : LineHeightSpan {
                override fun chooseHeight(
                    text: CharSequence?,
                    start: Int,
                    end: Int,
                    spanstartv: Int,
                    lineHeight: Int,
                    fm: Paint.FontMetricsInt?
                ) {
                    // With null font metrics the line keeps its default height.
                    fm?.let {
                        // The gap is split half below and half above. For example, ascent -40 and
                        // descent 10 (50 px) against 55 px gives extra 5, 5/2 = 2, so descent 12
                        // and ascent -42, a 54 px line. Integer halving drops an odd pixel, and a
                        // negative gap shrinks the line.
                        val originalHeight = it.descent - it.ascent
                        val extraSpace = lineHeightPx - originalHeight
                        it.descent += extraSpace / 2
                        it.ascent -= extraSpace / 2
                    }
                }
            },
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        
        // 加粗样式
        if (isBold) {
            // No span ever removes bold, so a bold normal style also stays on link ranges whose
            // isBold is false.
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * 应用可点击链接
     */
    private fun applyClickableLink(
        spannableString: SpannableString,
        start: Int,
        end: Int,
        textSizeSp: Int,
        lineHeightDp: Float,
        colorHex: String,
        isBold: Boolean,
        linkName: String,
        onLinkClick: (String) -> Unit
    ) {
        // 应用文本样式
        applyTextStyle(spannableString, start, end, textSizeSp, colorHex, lineHeightDp, isBold)
        
        // 添加点击事件
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Reports the configured linkName, not the visible keyword, so callers route
                    // by name.
                    onLinkClick(linkName)
                }
                
                override fun updateDrawState(ds: TextPaint) {
                    // The base call applies the TextView's link colour and an underline; both are
                    // then overridden so the link shows colorHex without an underline.
                    super.updateDrawState(ds)
                    // Parsed again on every draw; an unparsable colorHex throws
                    // IllegalArgumentException here, as it already does when the style is applied.
                    ds.color = Color.parseColor(colorHex)
                    ds.isUnderlineText = false
                }
            },
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Read from system resources on each access, so the density is that of the whole display
     * rather than of any particular Context.
     */
    private val displayMetrics: DisplayMetrics
        get() = Resources.getSystem().displayMetrics
}
