/*
 * Shows a restricted-number prompt with cancel and confirm buttons. Builder collects two optional
 * callbacks, and its show() creates the dialog through the private constructor and displays it at
 * once. onCreate inflates the binding, wires the buttons and sizes the window. Each button runs
 * its callback, if set, and then dismisses. Back presses and outside taps also close the dialog
 * without calling either callback.
 */
package com.brilator.xgphone.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.brilator.xgphone.R
import com.brilator.xgphone.databinding.DialogNumberRestrictedBinding

/**
 * 该号码已受限弹窗
 */
class NumberRestrictedDialog private constructor(
    context: Context,
    private val onCancelClick: (() -> Unit)?,
    private val onConfirmClick: (() -> Unit)?
) : Dialog(context, R.style.Theme_XgPhone_Dialog) {

    /**
     * This is assigned in onCreate, and setupListeners reads it, so setupListeners must run after
     * inflation.
     */
    private lateinit var binding: DialogNumberRestrictedBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogNumberRestrictedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupListeners()
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // The width is fixed at 280dp in pixels (840px at density 3.0), and the height wraps the
        // content.
        window?.let {
            it.setLayout(
                (280 * context.resources.displayMetrics.density).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun setupListeners() {
        binding.tvCancel.setOnClickListener {
            onCancelClick?.invoke()
            dismiss()
        }
        binding.tvConfirm.setOnClickListener {
            onConfirmClick?.invoke()
            dismiss()
        }
    }

    class Builder(private val context: Context) {
        private var onCancelClick: (() -> Unit)? = null
        private var onConfirmClick: (() -> Unit)? = null

        fun setOnCancelClickListener(listener: () -> Unit): Builder {
            onCancelClick = listener
            return this
        }

        fun setOnConfirmClickListener(listener: () -> Unit): Builder {
            onConfirmClick = listener
            return this
        }

        /**
         * Callbacks that were never set stay null, so their button only dismisses.
         */
        fun show(): NumberRestrictedDialog {
            val dialog = NumberRestrictedDialog(context, onCancelClick, onConfirmClick)
            dialog.show()
            return dialog
        }
    }
}
