package com.brilator.xgphone.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.brilator.xgphone.databinding.WidgetCommonTitleBarBinding

class CommonTitleBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = WidgetCommonTitleBarBinding.inflate(LayoutInflater.from(context), this, true)

    var onBackClick: (() -> Unit)? = null

    var onRightClick: (() -> Unit)? = null
    var onTitleClick: (() -> Unit)? = null

    init {
        binding.flBack.setOnClickListener { onBackClick?.invoke() }
        binding.tvTitle.setOnClickListener { onTitleClick?.invoke() }
        binding.flRight.setOnClickListener { onRightClick?.invoke() }

        // default title centered
        setTitleCentered(true)
    }

    /**
     * On ACTION_DOWN inside a visible flBack's bounds, onBackClick runs at once and the event is consumed.
     * flBack's own click listener never sees that gesture, and back fires on press, not release.
     */
    override fun dispatchTouchEvent(ev: android.view.MotionEvent?): Boolean {
        // Fallback: if back touch lands in back area, perform back action and consume
        if (ev != null && ev.action == android.view.MotionEvent.ACTION_DOWN) {
            val x = ev.x
            val y = ev.y
            val backView = binding.flBack
            // Edges are inclusive.
            if (backView.visibility == View.VISIBLE && x >= backView.left && x <= backView.right && y >= backView.top && y <= backView.bottom) {
                onBackClick?.invoke()
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /** 标题文字 */
    fun setTitle(title: CharSequence?) { binding.tvTitle.text = title }

    /** 标题居中或靠左对齐（默认居中） */
    fun setTitleCentered(centered: Boolean) {
        // The cast requires tvTitle's parent to be a ConstraintLayout, or a ClassCastException is
        // thrown.
        val lp = binding.tvTitle.layoutParams as ConstraintLayout.LayoutParams
        if (centered) {
            // allow centering relative to parent (not only between back and right)
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            // Only one start constraint may be set, so each branch unsets the other one.
            lp.startToEnd = ConstraintLayout.LayoutParams.UNSET
            lp.marginStart = 0
            lp.horizontalBias = 0.5f
            // make sure title text is centered as well
            binding.tvTitle.textAlignment = View.TEXT_ALIGNMENT_CENTER
        } else {
            // place title after back but leave a comfortable margin so it doesn't touch the caret
            lp.startToStart = ConstraintLayout.LayoutParams.UNSET
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            lp.startToEnd = binding.flBack.id
            // offset the title so it doesn't visually collide with the back button
            lp.marginStart = (48 * context.resources.displayMetrics.density).toInt()
            lp.horizontalBias = 0f
            // align text to start when not centered
            binding.tvTitle.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        }
        // Reassigning layoutParams requests a new layout; changing lp alone would not.
        binding.tvTitle.layoutParams = lp
    }

    /** 设置左侧按钮图标 */
    fun setBackIcon(resId: Int) { binding.ivBack.setImageResource(resId) }

    /** 右侧图标；show 为 false 时隐藏右侧按钮 */
    fun setRightIcon(resId: Int, show: Boolean = true) {
        // The icon replaces the text, but the whole right area is shown only if show is true.
        binding.ivRight.setImageResource(resId)
        binding.ivRight.visibility = View.VISIBLE
        binding.tvRight.visibility = View.GONE
        setRightVisible(show)
    }

    fun setRightVisible(visible: Boolean) { binding.flRight.visibility = if (visible) View.VISIBLE else View.GONE }

    /** 设置标题栏背景色（传入 @ColorInt） */
    fun setBarBackgroundColorInt(@ColorInt color: Int) {
        binding.root.setBackgroundColor(color)
    }

    /** 使用资源色 ID 设置背景色 */
    fun setBarBackgroundColorRes(colorRes: Int) {
        setBarBackgroundColorInt(ContextCompat.getColor(context, colorRes))
    }

    fun setBackVisible(visible: Boolean) { binding.flBack.visibility = if (visible) View.VISIBLE else View.GONE }

    fun setTitleVisible(visible: Boolean) { binding.tvTitle.visibility = if (visible) View.VISIBLE else View.GONE }

    /** 设置右侧文字按钮（为 null 则会隐藏右侧区域） */
    fun setRightText(text: CharSequence?) {
        // For null, ivRight keeps its current visibility. Only the text and the right area are
        // hidden.
        if (text != null) {
            binding.tvRight.text = text
            binding.tvRight.visibility = View.VISIBLE
            binding.ivRight.visibility = View.GONE
            setRightVisible(true)
        } else {
            // hide
            binding.tvRight.visibility = View.GONE
            setRightVisible(false)
        }
    }

    /**
     * 设置返回按钮（flBack）距离父容器开始处的 margin（单位：dp）。
     */
    fun setBackMarginStart(marginStartDp: Int) {
        // Same ConstraintLayout requirement as setTitleCentered, here for flBack's parent.
        val lp = binding.flBack.layoutParams as ConstraintLayout.LayoutParams
        lp.marginStart = dpToPx(marginStartDp)
        binding.flBack.layoutParams = lp
    }

    /**
     * 以像素为单位设置返回按钮距离父容器的 marginStart。
     */
    fun setBackMarginStartPx(marginStartPx: Int) {
        val lp = binding.flBack.layoutParams as ConstraintLayout.LayoutParams
        lp.marginStart = marginStartPx
        binding.flBack.layoutParams = lp
    }

    private fun dpToPx(dp: Int): Int {
        val dm = context.resources.displayMetrics
        // Truncates toward zero. 15 dp at density 2.75 gives 41.25, so 41 px.
        return (dp * dm.density).toInt()
    }
}
