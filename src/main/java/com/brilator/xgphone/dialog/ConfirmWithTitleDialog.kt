/*
 * Shows a centered modal with an optional title, a message and two buttons; each button runs its
 * optional callback and then closes the dialog. The companion show builds the dialog and displays
 * it in one call. The views are filled only in onCreate, which the platform runs on first display,
 * and setupViews and setupListeners then work on the binding that onCreate inflated. Back press
 * and outside taps also close the dialog but run neither callback.
 */
package com.brilator.xgphone.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.brilator.xgphone.R
import com.brilator.xgphone.databinding.DialogConfirmWithTitleBinding

/**
 * 带标题、内容、左右按钮的确认对话框
 */
class ConfirmWithTitleDialog(
    context: Context,
    private val title: String?,
    private val content: String,
    private val leftButtonText: String,
    private val rightButtonText: String,
    private val leftButtonTextColor: Int? = null,
    private val rightButtonTextColor: Int? = null,
    private val onLeftClick: (() -> Unit)? = null,
    private val onRightClick: (() -> Unit)? = null
) : Dialog(context, R.style.Theme_XgPhone_Dialog) {

    /**
     * Assigned only in onCreate, so setupViews and setupListeners must run after the inflate line
     * or the lateinit access throws.
     */
    private lateinit var binding: DialogConfirmWithTitleBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogConfirmWithTitleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
        setupListeners()
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        
        // 设置对话框宽度
        val displayMetrics = context.resources.displayMetrics
        // The 47.5dp side margin is truncated to whole pixels before doubling. At density 3.0 on a
        // 1080px-wide screen, 142.5 becomes 142, so the dialog is 1080 - 284 = 796px wide.
        val dialogWidth = (displayMetrics.widthPixels - (47.5f * displayMetrics.density).toInt() * 2)
        window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun setupViews() {
        // 设置标题（可选）
        if (title != null) {
            binding.tvTitle.text = title
            binding.tvTitle.visibility = android.view.View.VISIBLE
        } else {
            binding.tvTitle.visibility = android.view.View.GONE
        }

        // 设置内容
        binding.tvContent.text = content

        // 设置按钮文本
        binding.btnLeft.text = leftButtonText
        binding.btnRight.text = rightButtonText

        // 设置按钮文字颜色（可选）
        leftButtonTextColor?.let { binding.btnLeft.setTextColor(it) }
        rightButtonTextColor?.let { binding.btnRight.setTextColor(it) }
    }

    private fun setupListeners() {
        // The callback runs before dismiss, so any work it starts begins while the dialog is still
        // showing.
        binding.btnLeft.setOnClickListener {
            onLeftClick?.invoke()
            dismiss()
        }

        binding.btnRight.setOnClickListener {
            onRightClick?.invoke()
            dismiss()
        }
    }

    companion object {
        /**
         * 显示 ConfirmWithTitleDialog
         */
        fun show(
            context: Context,
            title: String?,
            content: String,
            leftButtonText: String,
            rightButtonText: String,
            leftButtonTextColor: Int? = null,
            rightButtonTextColor: Int? = null,
            onLeftClick: (() -> Unit)? = null,
            onRightClick: (() -> Unit)? = null
        ): ConfirmWithTitleDialog {
            val dialog = ConfirmWithTitleDialog(
                context = context,
                title = title,
                content = content,
                leftButtonText = leftButtonText,
                rightButtonText = rightButtonText,
                leftButtonTextColor = leftButtonTextColor,
                rightButtonTextColor = rightButtonTextColor,
                onLeftClick = onLeftClick,
                onRightClick = onRightClick
            )
            // Returned already showing so the caller can dismiss it later.
            dialog.show()
            return dialog
        }
    }
}
