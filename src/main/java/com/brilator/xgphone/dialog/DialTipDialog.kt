/*
 * Builds a centered tip dialog with a title, body text, a confirm button and an optional cancel
 * button. Builder only records texts, colors, flags and click callbacks. create passes that same
 * Builder to the dialog, and onCreate reads it on first show to size the window, fill the views
 * and wire the buttons.
 */
package com.brilator.xgphone.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.core.graphics.toColorInt
import com.brilator.xgphone.R
import com.brilator.xgphone.databinding.DialogDialTipBinding

/**
 * 自定义对话框
 */
class DialTipDialog private constructor(
    context: Context,
    private val builder: Builder
) : Dialog(context) {

    /**
     * Inflated on first access, which is the setContentView call in onCreate.
     */
    private val binding by lazy { DialogDialTipBinding.inflate(layoutInflater) }

    /**
     * Builder模式构建对话框
     */
    class Builder(private val context: Context) {
        internal var title: CharSequence? = null
        internal var content: CharSequence? = null
        internal var confirmText: CharSequence? = null
        internal var cancelText: CharSequence? = null
        /**
         * These defaults apply when no color is set; if the value is null, initViews keeps the
         * button's color from the layout.
         */
        internal var confirmTextColor: Int? = "#FF027AFF".toColorInt()
        internal var cancelTextColor: Int? = "#FF999999".toColorInt()
        internal var showCancelBtn: Boolean = true
        internal var cancelable: Boolean = true
        internal var canceledOnTouchOutside: Boolean = true
        /**
         * When set, this replaces the default dismiss on click, so the callback must dismiss the
         * dialog it receives for the dialog to close.
         */
        internal var onConfirmClickListener: ((Dialog) -> Unit)? = null
        internal var onCancelClickListener: ((Dialog) -> Unit)? = null

        fun setTitle(title: CharSequence?) = apply { this.title = title }
        fun setContent(content: CharSequence?) = apply { this.content = content }
        fun setConfirmText(text: CharSequence?) = apply { this.confirmText = text }
        fun setCancelText(text: CharSequence?) = apply { this.cancelText = text }
        fun setConfirmTextColor(color: Int) = apply { this.confirmTextColor = color }
        fun setCancelTextColor(color: Int) = apply { this.cancelTextColor = color }
        fun setShowCancelBtn(show: Boolean) = apply { this.showCancelBtn = show }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean) =
            apply { this.canceledOnTouchOutside = canceledOnTouchOutside }

        fun setOnConfirmClickListener(listener: (Dialog) -> Unit) =
            apply { this.onConfirmClickListener = listener }

        fun setOnCancelClickListener(listener: (Dialog) -> Unit) =
            apply { this.onCancelClickListener = listener }

        /**
         * The dialog keeps this Builder, so setters called after create but before the first show
         * still take effect.
         */
        fun create() = DialTipDialog(context, this)
        /**
         * Inside apply the receiver is the new dialog, so show() here is Dialog.show() and not a
         * recursive call to Builder.show; the shown dialog is returned.
         */
        fun show() = create().apply { show() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initWindow()
        initViews()
        initListeners()
    }

    /**
     * 初始化窗口
     */
    private fun initWindow() {
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val displayMetrics = context.resources.displayMetrics
            // The width is the screen width minus a 47.5dp margin on each side, and the margin is
            // truncated to whole pixels first: at density 2.75 and 1080px wide, 130.625 becomes
            // 130 and the dialog is 1080 - 260 = 820px.
            val dialogWidth = displayMetrics.widthPixels - (47.5f * displayMetrics.density).toInt() * 2
            setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        binding.apply {
            // 设置标题
            tvTitle.text = builder.title ?: context.getString(R.string.dialog_default_title)
            tvTitle.setTypeface(null, Typeface.BOLD)

            // 设置内容
            tvContent.text = builder.content ?: ""

            // 设置按钮文本
            btnCancel.text = builder.cancelText ?: context.getString(R.string.dialog_btn_cancel)
            btnConfirm.text = builder.confirmText ?: context.getString(R.string.common_go_check)

            // 设置按钮颜色
            builder.cancelTextColor?.let { btnCancel.setTextColor(it) }
            builder.confirmTextColor?.let { btnConfirm.setTextColor(it) }

            // 显示/隐藏取消按钮
            btnCancel.visibility = if (builder.showCancelBtn) View.VISIBLE else View.GONE

            // 设置分隔线颜色
            viewTopDivider.setBackgroundColor("#1A000000".toColorInt())
            viewMiddleDivider.setBackgroundColor("#1A000000".toColorInt())

            // 设置Dialog属性
            setCancelable(builder.cancelable)
            // Outside touches cancel only when the dialog is also cancelable; cancelable false
            // forces this to false.
            setCanceledOnTouchOutside(builder.cancelable && builder.canceledOnTouchOutside)
        }
    }

    /**
     * 初始化监听器
     */
    private fun initListeners() {
        binding.apply {
            // 确认按钮点击
            btnConfirm.setOnClickListener { 
                // invoke returns Unit, which is non-null, so the elvis dismiss runs only when no
                // listener is set.
                builder.onConfirmClickListener?.invoke(this@DialTipDialog) ?: dismiss() 
            }

            // 取消按钮点击
            btnCancel.setOnClickListener { 
                // The cancel button follows the same rule: a tap only dismisses when no listener
                // is set.
                builder.onCancelClickListener?.invoke(this@DialTipDialog) ?: dismiss() 
            }
        }
    }
}
