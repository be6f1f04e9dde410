/*
 * Asks the user to confirm a phone number before a verification code is sent, in a 280dp-wide
 * dialog. The Builder collects the number and the two callbacks and shows the dialog. The view is
 * built in onCreate, and each button runs its callback and then dismisses.
 */
package com.brilator.xgphone.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.brilator.xgphone.R
import com.brilator.xgphone.databinding.DialogConfirmPhoneNumberBinding

/**
 * 发送验证码前确认手机号弹窗
 */
class ConfirmPhoneNumberDialog private constructor(
    context: Context,
    private val phoneNumber: String,
    private val onConfirm: (() -> Unit)?,
    private val onCancel: (() -> Unit)?
) : Dialog(context, R.style.Theme_XgPhone_Dialog) {

    /**
     * Assigned in onCreate, which runs on the first show, so it must not be read before that.
     */
    private lateinit var binding: DialogConfirmPhoneNumberBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogConfirmPhoneNumberBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvPhoneNumber.text = phoneNumber
        // The callback runs before dismiss, so it can still use the open dialog.
        binding.tvCancel.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
        binding.tvConfirm.setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }
        // Back press or an outside tap cancels without calling onCancel; only the cancel button
        // runs it.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // The fixed width scales with density, for example 280dp at density 3 is 840px.
        window?.setLayout(
            (280 * context.resources.displayMetrics.density).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    class Builder(private val context: Context) {
        private var phoneNumber: String = ""
        private var onConfirm: (() -> Unit)? = null
        private var onCancel: (() -> Unit)? = null

        fun setPhoneNumber(phoneNumber: String): Builder {
            this.phoneNumber = phoneNumber
            return this
        }

        fun setOnConfirmListener(listener: () -> Unit): Builder {
            onConfirm = listener
            return this
        }

        fun setOnCancelListener(listener: () -> Unit): Builder {
            onCancel = listener
            return this
        }

        /**
         * Returns the dialog already showing so the caller can dismiss it later.
         */
        fun show(): ConfirmPhoneNumberDialog {
            val dialog = ConfirmPhoneNumberDialog(context, phoneNumber, onConfirm, onCancel)
            dialog.show()
            return dialog
        }
    }
}
