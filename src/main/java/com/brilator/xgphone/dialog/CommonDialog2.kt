/*
 * Shows a centered confirm/cancel dialog whose texts, title and cancel-button visibility, cancel
 * rules and click handlers all come from a Builder filled by chained setters. The dialog keeps
 * that Builder and reads it in onCreate, which Android calls once, on the first show. After that,
 * most setter calls have no visible effect. The two click listeners are the exception: they are
 * looked up on each click.
 */
package com.brilator.xgphone.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.brilator.xgphone.databinding.DialogCommon2Binding

/**
 * 通用提示对话框（样式2）
 *
 * 使用 Builder 模式进行链式调用:
 * ```
 * CommonDialog2.Builder(context)
 *     .setTitle("标题")
 *     .setContent("内容")
 *     .setConfirmText("确定")
 *     .setCancelText("取消")
 *     .setOnConfirmClickListener { dialog -> }
 *     .setOnCancelClickListener { dialog -> }
 *     .show()
 * ```
 */
class CommonDialog2 private constructor(
    context: Context,
    private val builder: Builder
) : Dialog(context) {

    /**
     * Inflated on first access, which is the setContentView call in onCreate, so the views exist
     * before initViews and initListeners use them.
     */
    private val binding by lazy { DialogCommon2Binding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initWindow()
        initViews()
        initListeners()
    }

    /**
     * The window background is made transparent so only the layout's own background shows.
     */
    private fun initWindow() {
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)

            val displayMetrics = context.resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels
            // 47.5dp horizontal margin on each side
            val margin = (displayMetrics.density * 47.5f).toInt()
            // For example, at 1080 px wide and density 3, the margin is 142 (142.5 truncated), so
            // the width is 1080 − 284 = 796 px.
            setLayout(
                screenWidth - margin * 2,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun initViews() {
        // Each nullable text or color is applied only when set, so null keeps whatever the layout
        // defines.
        builder.title?.let {
            binding.tvTitle.text = it
        }
        // Title visibility is set apart from the title text, so a set title can still be hidden;
        // GONE also frees its space.
        builder.titleVisible.let {
            binding.tvTitle.visibility = if (it) View.VISIBLE else View.GONE
        }
        builder.content?.let {
            binding.tvContent.text = it
        }
        builder.confirmText?.let {
            binding.btnConfirm.text = it
        }
        builder.cancelText?.let {
            binding.btnCancel.text = it
        }
        builder.cancelButtonTextColor?.let {
            binding.btnCancel.setTextColor(it)
        }
        // GONE removes the cancel button and its space, leaving only confirm.
        binding.btnCancel.visibility = if (builder.showCancelBtn) View.VISIBLE else View.GONE

        setCancelable(builder.cancelable)
        // Dialog turns cancelable back on when touch-outside cancel is true, so true is passed
        // only when cancelable is also true.
        setCanceledOnTouchOutside(builder.cancelable && builder.canceledOnTouchOutside)
    }

    private fun initListeners() {
        // A set listener replaces the default dismiss, so the listener must close the dialog
        // itself if it should go away.
        binding.btnConfirm.setOnClickListener {
            if (builder.onConfirmClickListener != null) {
                builder.onConfirmClickListener?.invoke(this)
            } else {
                dismiss()
            }
        }
        // Same rule as confirm: without a listener, the cancel button simply dismisses.
        binding.btnCancel.setOnClickListener {
            if (builder.onCancelClickListener != null) {
                builder.onCancelClickListener?.invoke(this)
            } else {
                dismiss()
            }
        }
    }

    /**
     * Builder 建造者类
     */
    class Builder(private val context: Context) {
        /**
         * These fields are internal so the dialog can read them. A null text or color means "not
         * set".
         */
        internal var title: CharSequence? = null
        internal var titleVisible: Boolean = true
        internal var content: CharSequence? = null
        internal var confirmText: CharSequence? = null
        internal var cancelText: CharSequence? = null
        internal var cancelButtonTextColor: Int? = null
        internal var showCancelBtn: Boolean = true
        internal var cancelable: Boolean = true
        internal var canceledOnTouchOutside: Boolean = true
        /**
         * The dialog is passed to the listener so the handler can dismiss it or keep it open.
         */
        internal var onConfirmClickListener: ((Dialog) -> Unit)? = null
        internal var onCancelClickListener: ((Dialog) -> Unit)? = null

        /**
         * 设置标题
         */
        fun setTitle(title: CharSequence?) = apply {
            this.title = title
        }

        fun setTitleVisible(visible: Boolean) = apply {
            this.titleVisible = visible
        }

        /**
         * 设置内容
         */
        fun setContent(content: CharSequence?) = apply {
            this.content = content
        }

        /**
         * 设置确认按钮文本
         */
        fun setConfirmText(text: CharSequence?) = apply {
            this.confirmText = text
        }

        /**
         * 设置取消按钮文本
         */
        fun setCancelText(text: CharSequence?) = apply {
            this.cancelText = text
        }

        /**
         * 设置取消按钮文字颜色
         */
        fun setCancelButtonTextColor(color: Int) = apply {
            // The color int is boxed into Int? so that null can mean no color was chosen.
            this.cancelButtonTextColor = color
        }

        /**
         * 设置是否显示取消按钮
         */
        fun setShowCancelBtn(show: Boolean) = apply {
            this.showCancelBtn = show
        }

        /**
         * 设置是否可以通过返回键取消
         */
        fun setCancelable(cancelable: Boolean) = apply {
            this.cancelable = cancelable
        }

        /**
         * 设置是否可以点击外部取消
         */
        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean) = apply {
            this.canceledOnTouchOutside = canceledOnTouchOutside
        }

        /**
         * 设置确认按钮点击监听
         */
        fun setOnConfirmClickListener(listener: (Dialog) -> Unit) = apply {
            this.onConfirmClickListener = listener
        }

        /**
         * 设置取消按钮点击监听
         */
        fun setOnCancelClickListener(listener: (Dialog) -> Unit) = apply {
            this.onCancelClickListener = listener
        }

        /**
         * 构建对话框
         */
        fun create(): CommonDialog2 {
            // The dialog holds this very Builder, so dialogs created from one Builder share its
            // state.
            return CommonDialog2(context, this)
        }

        /**
         * 构建并显示对话框
         */
        fun show(): CommonDialog2 {
            // Each call creates and shows a new dialog instance.
            val dialog = create()
            dialog.show()
            return dialog
        }
    }
}
