/*
 * A RecyclerView that claims vertical drags from its parent. It records the touch-down point, and
 * on any move where the vertical distance exceeds the horizontal it asks the parent chain to stop
 * intercepting. Interception and its own touch handling apply the same check, since moves may
 * arrive through either path.
 */
package com.brilator.xgphone.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

class ScrollableRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var startX = 0f
    private var startY = 0f

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = e.x
                startY = e.y
                // A new touch halts any fling in progress.
                stopScroll()
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - startX
                val dy = e.y - startY
                // 纵向滑动为主时禁止父容器拦截。
                if (abs(dy) > abs(dx)) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // startX and startY come from ACTION_DOWN in onInterceptTouchEvent.
        if (e.action == MotionEvent.ACTION_MOVE) {
            val dx = e.x - startX
            val dy = e.y - startY
            if (abs(dy) > abs(dx)) {
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        return super.onTouchEvent(e)
    }
}
