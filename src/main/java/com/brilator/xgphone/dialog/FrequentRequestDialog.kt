/*
 * Shows a cancellable dialog of fixed width whose confirm button only dismisses it. The companion
 * show builds and displays it in one call. onCreate inflates the layout before it wires the
 * listener and sizes the window, because both of those steps read the binding.
 */
package com.brilator.xgphone.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.brilator.xgphone.R
import com.brilator.xgphone.databinding.DialogFrequentRequestBinding

class FrequentRequestDialog(context: Context) : Dialog(context, R.style.Theme_XgPhone_Dialog) {

    /**
     * Assigned only in onCreate, so setupListeners and any other access must come after inflation.
     */
    private lateinit var binding: DialogFrequentRequestBinding

    companion object {
        fun show(context: Context): FrequentRequestDialog {
            val dialog = FrequentRequestDialog(context)
            dialog.show()
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogFrequentRequestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupListeners()
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        // 设置对话框宽度
        window?.let { window ->
            val metrics = context.resources.displayMetrics
            // Converts 280dp to pixels by truncation, e.g. density 2.75 gives 770px, while the
            // height stays wrap-content.
            val width = (280 * metrics.density).toInt() // 280dp
            window.setLayout(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun setupListeners() {
        binding.tvConfirm.setOnClickListener {
            dismiss()
        }
    }
}
