/*
 * A bottom sheet shown before a call starts that lists the server's prompt texts in order and runs
 * the caller's callback when its button is tapped. Building the dialog inflates the layout and
 * sets it as content. It then sets the window colour and show-time sheet behaviour, adds one
 * TextView per prompt, wires the button, and installs an insets listener. Each time the sheet is
 * shown it is forced to expanded at its content height, and the button's bottom gap shrinks by the
 * navigation bar height.
 */
package com.brilator.xgphone.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brilator.xgphone.databinding.DialogCallColdTipBinding
import com.brilator.xgphone.network.response.phoneCall.TalkWarnPromptItem

class CallColdStartTipsDialog(
    context: Context,
    private val onStartCallResult: () -> Unit,
    private val warnPromptItems: List<TalkWarnPromptItem>? = null
) : BottomSheetDialog(context) {

    /**
     * Inflated during property initialisation, before the init block runs, so init can already use
     * binding.root and the button.
     */
    private val binding = DialogCallColdTipBinding.inflate(layoutInflater)

    init {
        setContentView(binding.root)
        setupWindow()
        initViews()

        binding.btnIKnowCold.setOnClickListener {
            // The callback runs before the dialog closes, and only from this button; dismissing by
            // back or an outside tap skips it.
            onStartCallResult()
            dismiss()
        }
        applyButtonInsets()
    }

    private fun setupWindow() {
        window?.setNavigationBarColor(android.graphics.Color.WHITE)

        // Runs on every show; if the sheet container view is not found, none of the styling below
        // is applied.
        setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                    ?: return@setOnShowListener

            bottomSheet.setBackgroundColor(android.graphics.Color.TRANSPARENT)
            bottomSheet.layoutParams = bottomSheet.layoutParams.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            // With skipCollapsed and fit-to-contents, the sheet sizes to its content, and dragging
            // it down hides it instead of stopping at a peek height.
            bottomSheetDialog.behavior.apply {
                skipCollapsed = true
                isFitToContents = true
                peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
            }
            // Posted so the expanded state is set after the layout pass that applies the new
            // WRAP_CONTENT height.
            bottomSheet.post {
                bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    private fun initViews() {
        // A null or empty list adds no views, leaving only the layout's static content.
        warnPromptItems?.takeIf { it.isNotEmpty() }?.let { showItems(it) }
    }

    /**
     * 渲染服务器下发的提示项列表（按 orderNum 排序）。每项独立成 TextView,通过 topMargin 做项与项之间的间距,
     * 最后一项额外加 bottomMargin 做底边距。
     */
    private fun showItems(items: List<TalkWarnPromptItem>) {
        val container = binding.layoutContent
        val sorted = items.sortedBy { it.orderNum }
        // With a single item, that item gets both the top margin and the bottom margin.
        sorted.forEachIndexed { index, item ->
            container.addView(createTextView(item.text, index == sorted.lastIndex))
        }
    }

    private fun createTextView(text: String, isLast: Boolean): TextView {
        val marginTopPx = dp(20f)   // 每项顶部间距 20dp,包括第一项
        val marginBottomPx = dp(10f) // 仅最后一项:底边距
        return TextView(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = marginTopPx
                if (isLast) bottomMargin = marginBottomPx
            }
            this.text = text
            setTextColor(android.graphics.Color.parseColor("#FF666666"))
            textSize = 15f
            // 去掉 TextView 默认的 font padding
            includeFontPadding = false
            // 行高 21dp
            androidx.core.widget.TextViewCompat.setLineHeight(this, dp(21f))
        }
    }

    /** dp 转 px，适配不同屏幕密度 */
    private fun dp(value: Float): Int {
        // Adding 0.5 rounds to the nearest pixel, e.g. 20dp at density 2.75 gives 55 + 0.5 = 55.5,
        // which truncates to 55px.
        return (value * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun applyButtonInsets() {
        val baseButtonBottomMarginPx = dp(45f)
        // Runs on each insets dispatch and returns the insets unconsumed, so child views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            // 用 systemBars().bottom 读出导航栏/虚拟按键条的高度，
            // 按钮底边距 = max(45dp - 导航栏高度, 0)。
            val nav = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val lp = binding.btnIKnowCold.layoutParams as ViewGroup.MarginLayoutParams
            // At density 3, the 45dp base is 135px, so a 63px bar gives 72px and a 144px bar gives
            // -9, clamped to 0.
            val newMargin = (baseButtonBottomMarginPx - nav.bottom).coerceAtLeast(0)
            // Layout params are reassigned only on change, so a dispatch that leaves the margin
            // unchanged does not request another layout.
            if (lp.bottomMargin != newMargin) {
                lp.bottomMargin = newMargin
                binding.btnIKnowCold.layoutParams = lp
            }
            insets
        }
    }
}
