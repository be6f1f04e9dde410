/*
 * Shows a centered dialog with a text field for a redemption code. The confirm button passes the
 * field's text to an optional listener and does not close the dialog, so the listener decides
 * whether to dismiss it. The width is the screen width minus 30dp on each side; for example,
 * 1080px at density 3 gives a 90px margin and a width of 900px.
 */
package com.brilator.xgphone.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.brilator.xgphone.R

/** 邀请码兑换弹窗 */
class RedeemCodeDialog(context: Context) : Dialog(context, R.style.Theme_XgPhone_Dialog) {

    private val root: View =
        LayoutInflater.from(context).inflate(R.layout.dialog_redeem_invitation_code, null, false)

    /**
     * Read when confirm is clicked, so it can be set before or after the dialog is shown. While it
     * is null, confirm does nothing.
     */
    private var onConfirm: ((code: String) -> Unit)? = null

    init {
        setContentView(root)
        val dm = context.resources.displayMetrics
        val margin = (30 * dm.density).toInt()
        val width = dm.widthPixels - margin * 2
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setupListeners()
    }

    fun setOnConfirmListener(listener: (code: String) -> Unit) {
        this.onConfirm = listener
    }

    private fun setupListeners() {
        root.findViewById<ImageView>(R.id.ivDialogClose).setOnClickListener { dismiss() }

        val etCode = root.findViewById<EditText>(R.id.etRedeemCode)
        val btnConfirm = root.findViewById<TextView>(R.id.btnRedeemConfirm)
        // The button is enabled whatever the field holds, so an empty code can reach the listener.
        btnConfirm.isEnabled = true

        btnConfirm.setOnClickListener {
            // orEmpty turns null text into an empty string, so the listener always gets a non-null
            // String.
            val code = etCode.text?.toString().orEmpty()
            onConfirm?.invoke(code)
        }
    }

    companion object {
        fun show(context: Context, onConfirm: ((code: String) -> Unit)? = null): RedeemCodeDialog {
            return RedeemCodeDialog(context).apply {
                // The listener is attached before show, so it is already in place when the first
                // click can happen.
                if (onConfirm != null) setOnConfirmListener(onConfirm)
                show()
            }
        }
    }
}
