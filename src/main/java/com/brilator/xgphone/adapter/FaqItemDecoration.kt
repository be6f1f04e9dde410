/*
 * Spaces rows apart by setting only the top offset, so the first row and rows without an adapter
 * position stay flush.
 */
package com.brilator.xgphone.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 常见问题列表间距：除第一行外，每行上方留 10dp。
 */
class FaqItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position > 0) {
            // Converts dp to pixels with the screen density and truncates: at density 2.75, 27.5
            // becomes 27.
            outRect.top = (SPACING_DP * view.resources.displayMetrics.density).toInt()
        }
    }

    companion object {
        private const val SPACING_DP = 10
    }
}
