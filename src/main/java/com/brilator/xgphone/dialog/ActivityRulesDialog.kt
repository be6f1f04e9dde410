/*
 * Shows a dialog with a fixed title, rule text joined from string resources, and a confirm button
 * that dismisses it; back press and outside taps also close it. onCreate inflates the binding,
 * fills the views, wires the button and then sets the window width.
 */
package com.brilator.xgphone.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager

import com.brilator.xgphone.R
import com.brilator.xgphone.databinding.DialogActivityRulesBinding

/**
 * 活动规则弹窗
 * 显示活动规则说明
 */
class ActivityRulesDialog(context: Context) : Dialog(context, R.style.Theme_XgPhone_Dialog) {

    private lateinit var binding: DialogActivityRulesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DialogActivityRulesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupViews()
        setupListeners()

        setCancelable(true)
        setCanceledOnTouchOutside(true)

        val metrics = context.resources.displayMetrics
        // The 47.5dp side margin is truncated to whole pixels before doubling. At density 1.5,
        // 71.25 becomes 71, so 142 px are taken off, and a 1080 px wide screen gives a 938 px
        // dialog.
        val margin = (47.5f * metrics.density).toInt() * 2
        val width = metrics.widthPixels - margin
        window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private fun setupViews() {
        binding.tvTitle.text = context.getString(R.string.share_rules_dialog_title)
        // The rules are joined with a blank line between each, giving one text block for a single
        // TextView.
        val contentText = StringBuilder().apply {
            append(context.getString(R.string.share_rules_dialog_rule_1))
            append("\n\n")
            append(context.getString(R.string.share_rules_dialog_rule_2))
            append("\n\n")
            append(context.getString(R.string.share_rules_dialog_rule_3))
            append("\n\n")
            append(context.getString(R.string.share_rules_dialog_rule_4))
            append("\n\n")
            append(context.getString(R.string.share_rules_dialog_rule_6))
        }.toString()
        binding.tvContent.text = contentText
        binding.btnConfirm.text = context.getString(R.string.dialog_confirm)
    }

    private fun setupListeners() {
        binding.btnConfirm.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        fun show(context: Context): ActivityRulesDialog {
            val dialog = ActivityRulesDialog(context)
            dialog.show()
            return dialog
        }
    }
}
