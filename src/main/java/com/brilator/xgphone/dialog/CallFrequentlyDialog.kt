package com.brilator.xgphone.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brilator.xgphone.R
import com.brilator.xgphone.databinding.DialogCallFrequentlyBinding

/**
 * 呼叫频繁弹窗（含恢复时间）
 */
object CallFrequentlyDialog {

    fun show(
        context: Context,
        customMessage: String? = null,
        recoveryDate: String? = null,
        onLater: (() -> Unit)? = null
    ) {
        val dialog = Dialog(context, R.style.Theme_XgPhone_Dialog)
        val binding = DialogCallFrequentlyBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)

        // A null or blank server message falls back to the default hint.
        binding.tvContent.text = customMessage?.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.dialog_call_frequent_hint)

        // The recovery row is shown only when a recovery date is given.
        if (recoveryDate.isNullOrBlank()) {
            binding.tvRecoveryTimeLabel.visibility = View.GONE
            binding.tvRecoveryTime.visibility = View.GONE
        } else {
            binding.tvRecoveryTimeLabel.text = context.getString(R.string.dialog_call_frequent_recover)
            binding.tvRecoveryTime.text = recoveryDate
        }

        binding.btnLater.setOnClickListener {
            onLater?.invoke()
            dialog.dismiss()
        }

        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        // Same width rule as the other call dialogs: screen width minus 47.5dp on each side.
        val metrics = context.resources.displayMetrics
        dialog.window?.setLayout(
            metrics.widthPixels - (47.5f * metrics.density).toInt() * 2,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
