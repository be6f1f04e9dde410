/*
 * A two-button dialog with a title, and either text or a custom view as its body, set up through
 * the nested Builder. create() passes the builder itself into the private constructor. onCreate
 * reads the builder's fields only when the dialog is first created. So builder changes made before
 * the first show still apply, while later ones are ignored by that dialog.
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
import com.brilator.xgphone.databinding.DialogCommon1Binding

/**
 * The constructor is private, so instances are made only through Builder.create or Builder.show.
 */
class CommonDialog1 private constructor(
    context: Context,
    private val builder: Builder
) : Dialog(context) {

    private val binding by lazy {
        DialogCommon1Binding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initWindow()
        initViews()
        initListeners()
    }

    private fun initWindow() {
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Width is the screen width minus 18.5dp on each side. For example, 1080px at density
            // 3 gives 55px per margin and a 970px-wide dialog.
            val screenWidth = context.resources.displayMetrics.widthPixels
            val marginDp = 18.5f
            val density = context.resources.displayMetrics.density
            val marginPx = (marginDp * density).toInt()
            setLayout(screenWidth - marginPx * 2, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
    }

    private fun initViews() {
        // 设置标题
        if (builder.title != null) {
            // A null title keeps whatever text the layout defines.
            binding.tvTitle.text = builder.title
        }
        // Visibility is independent of the text, so a set title can still be hidden.
        binding.tvTitle.visibility = if (builder.titleVisible) View.VISIBLE else View.GONE

        // 设置内容：优先使用自定义视图，否则用文本
        val customView = builder.customView
        // A custom view takes precedence over content. The container is cleared first so it holds
        // just this view. Android's addView throws if the view already has a parent elsewhere.
        if (customView != null) {
            binding.tvContent.visibility = View.GONE
            binding.containerCustomContent.removeAllViews()
            binding.containerCustomContent.addView(customView)
        } else {
            binding.tvContent.visibility = View.VISIBLE
            // A null content leaves the layout's default text in place.
            if (builder.content != null) {
                binding.tvContent.text = builder.content
            }
        }

        // 设置按钮文本
        if (builder.confirmText != null) {
            binding.btnConfirm.text = builder.confirmText
        }
        if (builder.cancelText != null) {
            binding.btnCancel.text = builder.cancelText
        }

        // 显示/隐藏取消按钮
        binding.btnCancel.visibility = if (builder.showCancelBtn) View.VISIBLE else View.GONE
        // The arrow's visibility is set independently of showCancelBtn, so it can show even with
        // the cancel button hidden.
        binding.imgCancelArrow.visibility = if (builder.showCancelImageArrow) View.VISIBLE else View.GONE

        // 设置是否可取消
        setCancelable(builder.cancelable)
        // Dialog turns cancelable back on when this is true, so it is passed as true only while
        // the dialog is cancelable.
        setCanceledOnTouchOutside(builder.cancelable && builder.canceledOnTouchOutside)
    }

    private fun initListeners() {
        // 确认按钮点击
        binding.btnConfirm.setOnClickListener {
            // invoke returns Unit, which is never null, so dismiss runs only when no listener is
            // set. A supplied listener must close the dialog itself if it should close.
            builder.onConfirmClickListener?.invoke(this) ?: dismiss()
        }

        // 取消按钮点击
        binding.linerCancel.setOnClickListener {
            // The click is bound to the linerCancel container rather than btnCancel, so the cancel
            // action follows that container, not the button's own visibility.
            builder.onCancelClickListener?.invoke(this) ?: dismiss()
        }
    }

    /**
     * 建造者模式 - 链式调用
     */
    class Builder(private val context: Context) {
        /**
         * Internal so the dialog can read these fields directly; the defaults are cancel button
         * shown, arrow hidden, cancelable and title visible.
         */
        internal var title: CharSequence? = null
        internal var content: CharSequence? = null
        internal var customView: View? = null
        internal var confirmText: CharSequence? = null
        internal var cancelText: CharSequence? = null
        internal var showCancelBtn: Boolean = true
        internal var showCancelImageArrow: Boolean = false
        internal var cancelable: Boolean = true
        internal var canceledOnTouchOutside: Boolean = true
        internal var onConfirmClickListener: ((Dialog) -> Unit)? = null
        internal var onCancelClickListener: ((Dialog) -> Unit)? = null
        internal var titleVisible: Boolean = true

        fun setTitle(title: CharSequence?): Builder {
            this.title = title
            return this
        }

        fun setTitleVisible(visible: Boolean): Builder {
            this.titleVisible = visible
            return this
        }

        fun setContent(content: CharSequence?): Builder {
            this.content = content
            // Clearing customView lets setContent override an earlier setCustomView. The reverse
            // needs no clearing, since a custom view always wins.
            this.customView = null
            return this
        }

        fun setCustomView(view: View?): Builder {
            // Passing null returns the dialog to text content.
            this.customView = view
            return this
        }

        fun setConfirmText(text: CharSequence?): Builder {
            this.confirmText = text
            return this
        }

        fun setCancelText(text: CharSequence?): Builder {
            this.cancelText = text
            return this
        }

        fun setShowCancelBtn(show: Boolean): Builder {
            this.showCancelBtn = show
            return this
        }

        fun setShowCancelImageArrow(show: Boolean): Builder {
            this.showCancelImageArrow = show
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setCanceledOnTouchOutside(canceled: Boolean): Builder {
            this.canceledOnTouchOutside = canceled
            return this
        }

        fun setOnConfirmClickListener(listener: (Dialog) -> Unit): Builder {
            this.onConfirmClickListener = listener
            return this
        }

        fun setOnCancelClickListener(listener: (Dialog) -> Unit): Builder {
            this.onCancelClickListener = listener
            return this
        }

        fun create(): CommonDialog1 {
            // Every call builds a new dialog that shares this same builder object.
            return CommonDialog1(context, this)
        }

        fun show(): CommonDialog1 {
            // Creates and shows in one step and returns the dialog so the caller can dismiss it
            // later.
            val dialog = create()
            dialog.show()
            return dialog
        }
    }
}
