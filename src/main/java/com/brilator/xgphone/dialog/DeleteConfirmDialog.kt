/*
 * Shows a centered modal with a message and two buttons whose labels come from string resources.
 * Each button runs its optional callback and then closes the dialog. The labels default to the
 * dialog_cancel and dialog_clear strings, and the companion show builds and displays the dialog in
 * one call. The views are bound only in onCreate, which runs on first display. Back press and
 * outside taps close the dialog without calling onCancel or onConfirm.
 */
package com.brilator.xgphone.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.brilator.xgphone.R
import com.brilator.xgphone.databinding.DialogDeleteConfirmBinding

/**
 * Delete confirmation dialog
 */
class DeleteConfirmDialog(
    context: Context,
    private val content: String,
    private val cancelTextResId: Int = R.string.dialog_cancel,
    private val confirmTextResId: Int = R.string.dialog_clear,
    private val cancelTextColor: Int? = null,
    private val confirmTextColor: Int? = null,
    private val onCancel: (() -> Unit)? = null,
    private val onConfirm: (() -> Unit)? = null
) : Dialog(context, R.style.Theme_XgPhone_Dialog) {

    /**
     * Set in onCreate, and both setup methods depend on it having been inflated first.
     */
    private lateinit var binding: DialogDeleteConfirmBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogDeleteConfirmBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
        setupListeners()
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        
        // Set dialog width
        val displayMetrics = context.resources.displayMetrics
        // This uses the same width rule as the titled dialog. At density 2.0 on a 720px-wide
        // screen, each margin is 95px, which leaves 720 - 190 = 530px.
        val dialogWidth = (displayMetrics.widthPixels - (47.5f * displayMetrics.density).toInt() * 2)
        window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun setupViews() {
        // Set content text
        binding.tvContent.text = content

        // Set button text
        binding.btnCancel.text = context.getString(cancelTextResId)
        binding.btnConfirm.text = context.getString(confirmTextResId)

        // Set button text colors (optional)
        cancelTextColor?.let { binding.btnCancel.setTextColor(it) }
        confirmTextColor?.let { binding.btnConfirm.setTextColor(it) }
    }

    private fun setupListeners() {
        // The cancel button runs onCancel and then dismisses, unlike closing by back press or an
        // outside tap, which skips onCancel.
        binding.btnCancel.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }

        binding.btnConfirm.setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }
    }

    companion object {
        /**
         * Show DeleteConfirmDialog
         */
        fun show(
            context: Context,
            content: String,
            cancelTextResId: Int = R.string.dialog_cancel,
            confirmTextResId: Int = R.string.dialog_clear,
            cancelTextColor: Int? = null,
            confirmTextColor: Int? = null,
            onCancel: (() -> Unit)? = null,
            onConfirm: (() -> Unit)? = null
        ): DeleteConfirmDialog {
            val dialog = DeleteConfirmDialog(
                context = context,
                content = content,
                cancelTextResId = cancelTextResId,
                confirmTextResId = confirmTextResId,
                cancelTextColor = cancelTextColor,
                confirmTextColor = confirmTextColor,
                onCancel = onCancel,
                onConfirm = onConfirm
            )
            // Returned already showing so the caller keeps a handle to dismiss it.
            dialog.show()
            return dialog
        }
    }
}
