/*
 * Leaves spacingPx of space above each row after the first; the value is used as pixels exactly as
 * given, with no density conversion.
 */
package com.brilator.xgphone.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 短信列表间距：除第一行外，每行上方留 spacingPx 像素。
 */
class SmsItemDecoration(private val spacingPx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Position 0 and NO_POSITION (-1, for a view being removed) get no offset.
        if (position > 0) {
            outRect.top = spacingPx
        }
    }
}
