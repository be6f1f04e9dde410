/*
 * Shows a redeem-code input dialog that keeps its redeem button and clear icon in step with the
 * trimmed input and passes a non-empty code to a caller-supplied callback. The companion show
 * stores the callback before showing. onCreate then runs on first show to size the window and wire
 * the close, clear, text-watch and redeem handlers.
 */
package com.brilator.xgphone.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.brilator.xgphone.R

/**
 * 关于兑换码Dialog
 * 
 * 功能：
 * 1. 显示兑换码输入弹窗
 * 2. 输入框内右侧：清空内容图标（有内容时显示）
 * 3. 点击清空：清除内容并让输入框获取焦点
 * 4. 有内容：兑换按钮变为启用样式
 * 5. 无内容：兑换按钮保持禁用样式
 */
class AboutRedeemCodeDialog(context: Context) : Dialog(context, R.style.Theme_XgPhone_Dialog) {

    /**
     * Stays null until set; a redeem tap with no listener does nothing.
     */
    private var onRedeemClickListener: ((String) -> Unit)? = null

    companion object {
        /**
         * 显示关于兑换码Dialog
         * 
         * @param context 上下文
         * @param onRedeemClick 兑换按钮点击回调，返回输入的兑换码
         */
        fun show(context: Context, onRedeemClick: (String) -> Unit): AboutRedeemCodeDialog {
            return AboutRedeemCodeDialog(context).apply {
                // Set before show() so the callback is in place by the time the user can tap
                // redeem.
                setOnRedeemClickListener(onRedeemClick)
                show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_about_redeem_code)

        // WRAP_CONTENT plus a transparent window background leave the dialog's size and outline to
        // the layout itself.
        window?.apply {
            val params = attributes
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = params
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        val etRedeemCode = findViewById<EditText>(R.id.etRedeemCode)
        val btnRedeem = findViewById<TextView>(R.id.btnRedeem)
        val ivClose = findViewById<ImageView>(R.id.ivClose)
        val ivClear = findViewById<ImageView>(R.id.ivClear)

        // 关闭按钮
        ivClose?.setOnClickListener {
            dismiss()
        }

        // 清空按钮：清除内容并让输入框获取焦点
        ivClear?.setOnClickListener {
            // Setting empty text fires the watcher below, which disables the button and hides this
            // icon again.
            etRedeemCode?.setText("")
            etRedeemCode?.requestFocus()
        }

        // 监听输入变化
        etRedeemCode?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only input such as "   " trims to empty, so it counts as no content.
                // Before the first edit, the button and icon keep whatever state the layout gives
                // them, because the watcher runs only on changes.
                val text = s?.toString()?.trim() ?: ""
                val hasContent = text.isNotEmpty()
                
                // 更新兑换按钮状态和背景
                btnRedeem?.isEnabled = hasContent
                btnRedeem?.isClickable = hasContent
                btnRedeem?.background = ContextCompat.getDrawable(
                    context,
                    if (hasContent) R.drawable.bg_about_redeem_btn_enabled else R.drawable.bg_about_redeem_btn_disabled
                )

                // 更新清空图标显示
                ivClear?.visibility = if (hasContent) android.view.View.VISIBLE else android.view.View.GONE
            }
        })

        // 兑换按钮点击
        btnRedeem?.setOnClickListener {
            // The code is re-trimmed and rechecked here, so the callback never gets an empty or
            // padded code; the dialog stays open after the callback.
            val code = etRedeemCode?.text?.toString()?.trim() ?: ""
            if (code.isNotEmpty()) {
                onRedeemClickListener?.invoke(code)
            }
        }
    }

    /**
     * 设置兑换按钮点击监听器
     */
    fun setOnRedeemClickListener(listener: (String) -> Unit) {
        onRedeemClickListener = listener
    }

}
