/*
 * Shows a centered, full-width warning dialog whose body text has one phrase drawn in blue and
 * whose single button runs an optional callback before closing. onCreate sets the lazily inflated
 * binding as the content view, then sizes the window, then wires the views.
 */
package com.brilator.xgphone.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.WindowManager
import com.brilator.xgphone.R
import com.brilator.xgphone.databinding.DialogCallWarningBinding

/**
 * 通话警告弹窗
 */
class CallWarningDialog(context: Context, private val onConfirm: (() -> Unit)?) : Dialog(context) {

        private val binding by lazy { DialogCallWarningBinding.inflate(layoutInflater) }

        override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                setContentView(binding.root)
                initWindow()
                initViews()
        }

        private fun initWindow() {
                window?.apply {
                        // Swaps the default dialog window background for a transparent one, so
                        // only the inflated layout's own drawing is visible.
                        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                        setGravity(Gravity.CENTER)
                }
        }

        private fun initViews() {
                binding.btnIKnow.setOnClickListener {
                        // The callback runs before dismiss, so the dialog is still showing while
                        // it executes.
                        onConfirm?.invoke()
                        dismiss()
                }
                val fullText = context.getString(R.string.call_warning_full_text)
                val highlight = context.getString(R.string.call_warning_highlight)
                val spannable = SpannableString(fullText)
                // Only the first occurrence is colored; if the phrase is absent, indexOf gives -1
                // and the text shows unstyled.
                val start = fullText.indexOf(highlight)
                if (start >= 0) {
                        spannable.setSpan(
                                ForegroundColorSpan(Color.parseColor("#FF027AFF")),
                                start,
                                start + highlight.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                }
                binding.tvContent.text = spannable
        }
}
