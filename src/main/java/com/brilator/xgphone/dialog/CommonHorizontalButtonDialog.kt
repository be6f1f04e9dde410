/*
 * Builds a centered dialog with a bold title, content whose keywords become tappable links, and
 * confirm and cancel buttons. Callers set values on the nested Builder. create passes the Builder
 * itself to the dialog, and onCreate reads all values from it when the dialog is first created.
 * Colours are kept as strings and parsed with toColorInt only in onCreate. A button without a
 * listener dismisses the dialog. A button with a listener leaves dismissing to that listener.
 */
package com.brilator.xgphone.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.graphics.toColorInt
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import com.brilator.xgphone.R
import com.brilator.xgphone.model.DialogConfig
import com.brilator.xgphone.utils.ProtocolTextHelper

/**
 * 标题 + 带可点击链接的内容 + 左右两个按钮（取消 / 确认）的通用对话框。
 * Layout dialog_common_horizontal_button: tvTitle, tvContent, btnCancel, btnConfirm.
 */
class CommonHorizontalButtonDialog private constructor(
    context: Context,
    private val builder: Builder
) : Dialog(context) {

    /**
     * Holds every setting with a default, so a dialog built with no setters shows an empty title
     * and content with the standard button texts and colours.
     */
    class Builder(private val context: Context) {
        internal var title: CharSequence? = null
        /**
         * The colour strings are parsed in onCreate, so a malformed value only throws when the
         * dialog is first created, not when it is set.
         */
        internal var titleColor: String = "#FF333333"
        /**
         * Sizes are in sp; line heights are in dp and converted to pixels in onCreate.
         */
        internal var titleSize: Int = 16
        internal var titleLineHeight: Float = 22f
        internal var titleGravity: Int = Gravity.CENTER
        internal var content: String = ""
        internal var contentColor: String = "#FF333333"
        internal var contentSize: Int = 14
        internal var contentLineHeight: Float = 20f
        internal var linkConfigs: List<DialogConfig.LinkConfig> = emptyList()
        internal var linkColor: String = "#FF0C53FF"
        @StringRes internal var confirmTextResId: Int = R.string.dialog_confirm
        internal var confirmColor: String = "#FF0C53FF"
        @StringRes internal var cancelTextResId: Int = R.string.dialog_cancel
        internal var cancelColor: String = "#FF666666"
        internal var cancelable: Boolean = true
        internal var canceledOnTouchOutside: Boolean = true
        internal var onConfirmClickListener: ((Dialog) -> Unit)? = null
        internal var onCancelClickListener: ((Dialog) -> Unit)? = null
        internal var onLinkClickListener: ((String) -> Unit)? = null

        fun setTitle(title: CharSequence?) = apply { this.title = title }
        fun setTitleColor(color: String) = apply { this.titleColor = color }
        fun setTitleSize(sizeSp: Int) = apply { this.titleSize = sizeSp }
        fun setTitleLineHeight(lineHeightDp: Float) = apply { this.titleLineHeight = lineHeightDp }
        fun setTitleGravity(gravity: Int) = apply { this.titleGravity = gravity }
        fun setContent(content: String) = apply { this.content = content }
        fun setContentColor(color: String) = apply { this.contentColor = color }
        fun setContentSize(sizeSp: Int) = apply { this.contentSize = sizeSp }
        fun setContentLineHeight(lineHeightDp: Float) = apply { this.contentLineHeight = lineHeightDp }
        fun setLinkConfigs(configs: List<DialogConfig.LinkConfig>) = apply { this.linkConfigs = configs }
        fun setLinkColor(color: String) = apply { this.linkColor = color }
        fun setConfirmTextResId(@StringRes resId: Int) = apply { this.confirmTextResId = resId }
        fun setConfirmColor(color: String) = apply { this.confirmColor = color }
        fun setCancelTextResId(@StringRes resId: Int) = apply { this.cancelTextResId = resId }
        fun setCancelColor(color: String) = apply { this.cancelColor = color }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean) =
            apply { this.canceledOnTouchOutside = canceledOnTouchOutside }

        fun setOnConfirmClickListener(listener: (Dialog) -> Unit) =
            apply { this.onConfirmClickListener = listener }

        fun setOnCancelClickListener(listener: (Dialog) -> Unit) =
            apply { this.onCancelClickListener = listener }

        fun setOnLinkClickListener(listener: (String) -> Unit) =
            apply { this.onLinkClickListener = listener }

        /**
         * The dialog keeps a reference to this Builder, so setter calls made after create but
         * before the first show still apply.
         */
        fun create() = CommonHorizontalButtonDialog(context, this)

        fun show() = create().apply { show() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.dialog_common_horizontal_button, null)
        setContentView(root)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val displayMetrics = context.resources.displayMetrics
            // Leaves a 47.5dp margin on each side. For example, at 1080px width and density 3,
            // 142.5 truncates to 142, and 1080 − 284 gives 796px.
            val dialogWidth = displayMetrics.widthPixels - (47.5f * displayMetrics.density).toInt() * 2
            setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
        setCancelable(builder.cancelable)
        // Touching outside can cancel only when the dialog is cancelable at all.
        setCanceledOnTouchOutside(builder.cancelable && builder.canceledOnTouchOutside)

        val tvTitle = ViewCompat.requireViewById<TextView>(root, R.id.tvTitle)
        tvTitle.text = builder.title
        tvTitle.setTextColor(builder.titleColor.toColorInt())
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleSize.toFloat())
        // Line height is converted from dp to pixels by truncation, so 22dp at density 2.75 gives
        // 60px.
        TextViewCompat.setLineHeight(tvTitle, (builder.titleLineHeight * context.resources.displayMetrics.density).toInt())
        tvTitle.gravity = builder.titleGravity
        tvTitle.paint.isFakeBoldText = true

        // Each link's first field is the text to find in the content, the second the name passed back on a tap.
        val linkConfigs = builder.linkConfigs.map { (keyword, linkName) ->
            ProtocolTextHelper.LinkConfig(keyword, linkName)
        }
        ProtocolTextHelper.setupProtocolText(
            ViewCompat.requireViewById(root, R.id.tvContent),
            builder.content,
            ProtocolTextHelper.TextStyle(builder.contentSize, builder.contentLineHeight, builder.contentColor),
            linkConfigs,
            ProtocolTextHelper.LinkStyle(builder.contentSize, builder.contentLineHeight, builder.linkColor, false)
        ) { linkName -> builder.onLinkClickListener?.invoke(linkName) }

        ViewCompat.requireViewById<TextView>(root, R.id.btnConfirm).apply {
            setText(builder.confirmTextResId)
            setTextColor(builder.confirmColor.toColorInt())
            setOnClickListener {
                // invoke returns a non-null Unit whenever a listener exists, so dismiss runs only
                // when no listener was set.
                builder.onConfirmClickListener?.invoke(this@CommonHorizontalButtonDialog) ?: dismiss()
            }
        }
        ViewCompat.requireViewById<TextView>(root, R.id.btnCancel).apply {
            setText(builder.cancelTextResId)
            setTextColor(builder.cancelColor.toColorInt())
            setOnClickListener {
                // Same rule as confirm: a cancel listener replaces the default dismiss.
                builder.onCancelClickListener?.invoke(this@CommonHorizontalButtonDialog) ?: dismiss()
            }
        }
    }
}
