/*
 * Title bar for the dial page: it inflates its layout into itself, forwards icon taps to optional
 * lambdas and keeps the two center tabs mutually exclusive. A tab tap restyles the tabs first and
 * then calls the page's lambda. setCenterTabSelected can also be called from outside to sync the
 * visuals without firing any lambda, and setUnreadCount drives the badge.
 */
package com.brilator.xgphone.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.brilator.xgphone.R
import com.brilator.xgphone.databinding.ViewPhoneTitleBarBinding

// 拨号页标题栏（含会员、消息、教程与中间 Tab）。
class PhoneTitleBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * attachToParent = true adds the inflated layout as this FrameLayout's child at construction.
     */
    private val binding = ViewPhoneTitleBarBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Each lambda is null until the host sets it; an icon tap then does nothing, and a tab tap
     * only restyles.
     */
    var onVipClick: (() -> Unit)? = null
    var onMsgClick: (() -> Unit)? = null
    var onTutorialClick: (() -> Unit)? = null
    var onDialTabClick: (() -> Unit)? = null
    var onCallLogTabClick: (() -> Unit)? = null

    init {
        // 图标点击回调。
        binding.ivVip.setOnClickListener { onVipClick?.invoke() }
        binding.layoutMsg.setOnClickListener { onMsgClick?.invoke() }
        binding.ivTutorial.setOnClickListener { onTutorialClick?.invoke() }

        // 中间 Tab 点击既切换 UI，也透传给页面层。
        binding.layoutTabDial.setOnClickListener {
            // The visual state changes before the callback, so the host already sees the new tab
            // selected.
            setCenterTabSelected(isDialSelected = true)
            onDialTabClick?.invoke()
        }
        binding.layoutTabCallLog.setOnClickListener {
            setCenterTabSelected(isDialSelected = false)
            onCallLogTabClick?.invoke()
        }

        // The dial tab starts selected, and no callback fires here.
        setCenterTabSelected(isDialSelected = true)
    }

    // 未读角标：>99 显示 99+。
    fun setUnreadCount(count: Int) {
        // Zero or negative hides the badge; for example 5 shows "5" and 100 shows "99+".
        if (count <= 0) {
            binding.tvUnreadBadge.visibility = View.GONE
            return
        }
        binding.tvUnreadBadge.visibility = View.VISIBLE
        binding.tvUnreadBadge.text = if (count > 99) "99+" else count.toString()
    }

    // 中间 Tab 视觉状态切换。
    fun setCenterTabSelected(isDialSelected: Boolean) {
        // Colors are read from resources on every call.
        val selectedColor = context.getColor(R.color.phone_title_tab_selected)
        val unselectedColor = context.getColor(R.color.phone_title_tab_unselected)

        if (isDialSelected) {
            applyTabStyle(
                selectedLabel = binding.tvDial,
                unselectedLabel = binding.tvCallLog,
                selectedIndicator = binding.ivDialIndicator,
                unselectedIndicator = binding.ivCallLogIndicator,
                selectedColor = selectedColor,
                unselectedColor = unselectedColor
            )
        } else {
            applyTabStyle(
                selectedLabel = binding.tvCallLog,
                unselectedLabel = binding.tvDial,
                selectedIndicator = binding.ivCallLogIndicator,
                unselectedIndicator = binding.ivDialIndicator,
                selectedColor = selectedColor,
                unselectedColor = unselectedColor
            )
        }
    }

    /**
     * Only the tab pair's typeface, color and indicator change; the selected label gets medium
     * weight and a visible indicator.
     */
    private fun applyTabStyle(
        selectedLabel: TextView,
        unselectedLabel: TextView,
        selectedIndicator: View,
        unselectedIndicator: View,
        selectedColor: Int,
        unselectedColor: Int
    ) {
        selectedLabel.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        unselectedLabel.typeface = Typeface.create("sans-serif", Typeface.NORMAL)

        selectedLabel.setTextColor(selectedColor)
        unselectedLabel.setTextColor(unselectedColor)
        selectedIndicator.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the indicator's space, so the layout does not shift
        // when tabs switch.
        unselectedIndicator.visibility = View.INVISIBLE
    }
}
