/*
 * Shows a confirm dialog with an optional title, body text, and cancel and confirm buttons whose
 * labels come from string resources. The constructor only stores values. onCreate inflates the
 * binding, fills the views, wires the buttons and then sizes the window. The companion show builds
 * and shows a dialog in one call. Each button runs its optional callback and then always dismisses
 * the dialog.
 */
package com.brilator.xgphone.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.StringRes
import com.brilator.xgphone.R
import com.brilator.xgphone.databinding.DialogExchangeConfirmBinding

/**
 * 兑换确认对话框
 * 支持回调
 */
class ExchangeConfirmDialog(
    context: Context,
    private val content: String,
    private val title: String? = null,
    @StringRes private val cancelTextResId: Int = R.string.dialog_cancel,
    @StringRes private val confirmTextResId: Int = R.string.dialog_exchange,
    private val onCancel: (() -> Unit)? = null,
    private val onConfirm: (() -> Unit)? = null
) : Dialog(context, R.style.Theme_XgPhone_Dialog) {

    /**
     * Assigned in onCreate, so it can only be used once the dialog has been shown.
     */
    private lateinit var binding: DialogExchangeConfirmBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogExchangeConfirmBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupViews()
        setupListeners()

        // 对话框属性设置
        setCancelable(true)
        // Back presses and outside touches close the dialog without calling onCancel; only the
        // cancel button triggers that callback.
        setCanceledOnTouchOutside(true)

        // 设置窗口大小
        val displayMetrics = context.resources.displayMetrics
        // The width is the screen width less 47.5dp per side, with the margin truncated to whole
        // pixels: at density 3 and 1080px, 142.5 becomes 142 and the width is 1080 - 284 = 796px.
        val dialogWidth = displayMetrics.widthPixels - (47.5f * displayMetrics.density).toInt() * 2
        window?.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private fun setupViews() {
        // 设置标题（可选）
        if (!title.isNullOrEmpty()) {
            binding.tvTitle.text = title
            binding.tvTitle.visibility = View.VISIBLE

            // 设置内容顶部间距为15dp
            val topPadding = (15 * context.resources.displayMetrics.density).toInt()
            binding.tvContent.setPadding(
                binding.tvContent.paddingLeft,
                topPadding,
                binding.tvContent.paddingRight,
                binding.tvContent.paddingBottom
            )
        } else {
            binding.tvTitle.visibility = View.GONE

            // 设置内容顶部间距为23.5dp（更高一点）
            val topPadding = (23.5 * context.resources.displayMetrics.density).toInt()
            binding.tvContent.setPadding(
                binding.tvContent.paddingLeft,
                topPadding,
                binding.tvContent.paddingRight,
                binding.tvContent.paddingBottom
            )
        }

        // 设置内容
        binding.tvContent.text = content

        // 设置按钮文本
        binding.btnCancel.text = context.getString(cancelTextResId)
        binding.btnConfirm.text = context.getString(confirmTextResId)
    }

    private fun setupListeners() {
        binding.btnCancel.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }

        binding.btnConfirm.setOnClickListener {
            // The callback runs before dismiss, so the dialog is still showing while it runs.
            onConfirm?.invoke()
            dismiss()
        }
    }

    companion object {
        /**
         * 显示兑换确认对话框
         */
        fun show(
            context: Context,
            content: String,
            @StringRes cancelTextResId: Int = R.string.dialog_cancel,
            @StringRes confirmTextResId: Int = R.string.dialog_exchange,
            title: String? = null,
            onCancel: (() -> Unit)? = null,
            onConfirm: (() -> Unit)? = null
        ): ExchangeConfirmDialog {
            // Named arguments are needed here because this function lists title after the resource
            // IDs, while the constructor lists it before them.
            val dialog = ExchangeConfirmDialog(
                context = context,
                content = content,
                title = title,
                cancelTextResId = cancelTextResId,
                confirmTextResId = confirmTextResId,
                onCancel = onCancel,
                onConfirm = onConfirm
            )
            dialog.show()
            return dialog
        }
    }
}
