/*
 * Shows a bottom sheet with a call option and an SMS option. Each option runs its optional
 * callback and then dismisses, and the close icon only dismisses. Setup happens in init: the
 * window gets a white navigation bar, a show listener forces the sheet fully expanded, and the SMS
 * option's bottom margin is sized against the navigation bar.
 */
package com.brilator.xgphone.dialog

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brilator.xgphone.databinding.DialogActionSelectBinding
import com.brilator.xgphone.utils.SystemBarUtils

/**
 * Action Select Dialog
 * 操作选择弹窗，用于选择打电话或发送短信操作
 */
class ActionSelectDialog(
    context: Context,
    private val onCallClick: (() -> Unit)? = null,
    private val onSmsClick: (() -> Unit)? = null
) : BottomSheetDialog(context) {

    private lateinit var binding: DialogActionSelectBinding

    /**
     * binding must be assigned before setupListeners and setupBottomMargin, which read it; moving
     * it later would throw for an uninitialised lateinit.
     */
    init {
        binding = DialogActionSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupWindow()
        setupListeners()
        setupBottomMargin()
    }

    private fun setupWindow() {
        // 设置导航栏颜色为白色
        window?.navigationBarColor = android.graphics.Color.WHITE
        // The light navigation bar flag exists from API 26, so it is added only there; it turns
        // the bar's icons dark so they stay visible on the white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window?.decorView?.let { decorView ->
                decorView.systemUiVisibility = decorView.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }

        setOnShowListener {
            // The Material design_bottom_sheet container is adjusted only once the dialog is
            // shown, and its background is cleared so only the inflated layout draws.
            val bottomSheetEl = findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheetEl?.let {
                it.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                val layoutParams = it.layoutParams
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.layoutParams = layoutParams
                behavior.skipCollapsed = true
                behavior.isFitToContents = true
                behavior.peekHeight = ViewGroup.LayoutParams.MATCH_PARENT
                // Posted so the expand runs after the layout pass triggered by the new
                // layoutParams.
                it.post { behavior.state = BottomSheetBehavior.STATE_EXPANDED }
            }
        }
    }

    // 设置短信选项的底部间距：60.5dp减去导航栏高度，最小为0
    private fun setupBottomMargin() {
        val navBarHeight = SystemBarUtils.getNavigationBarHeight(context)
        // For example, 181 px from the 60.5dp conversion and a 126 px navigation bar give a 55 px
        // margin; a bar taller than 181 px gives 0.
        val bottomMarginPx = (SystemBarUtils.dp2px(60.5f) - navBarHeight).coerceAtLeast(0)

        binding.layoutSmsOption.layoutParams = (binding.layoutSmsOption.layoutParams as android.view.ViewGroup.MarginLayoutParams).apply {
            bottomMargin = bottomMarginPx
        }
    }

    private fun setupListeners() {
        binding.ivClose.setOnClickListener {
            dismiss()
        }

        binding.layoutCallOption.setOnClickListener {
            onCallClick?.invoke()
            dismiss()
        }

        binding.layoutSmsOption.setOnClickListener {
            onSmsClick?.invoke()
            dismiss()
        }
    }

    companion object {
        /**
         * 显示操作选择弹窗
         * @param context Context
         * @param onCallClick 打电话回调
         * @param onSmsClick 发送短信回调
         */
        fun show(
            context: Context,
            onCallClick: (() -> Unit)? = null,
            onSmsClick: (() -> Unit)? = null
        ): ActionSelectDialog {
            val dialog = ActionSelectDialog(context, onCallClick, onSmsClick)
            dialog.show()
            return dialog
        }
    }
}
