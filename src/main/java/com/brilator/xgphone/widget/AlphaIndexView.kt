/*
 * Draws a vertical side index with one equally weighted TextView per label, by default A to Z plus
 * "#", and turns a press or drag over it into label callbacks. onTouchEvent hands every event to
 * touchListener. touchListener maps the touch y to a row and reports that row's text only when the
 * row changes. lastIndex holds the last reported row and resets when the finger lifts. While
 * touched, the parent is asked not to intercept, so a scrolling container cannot take over the
 * drag. setLetters swaps in custom labels.
 */
package com.brilator.xgphone.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

class AlphaIndexView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val letters = arrayOf(
        "A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"
    )
    private var listener: ((String) -> Unit)? = null
    /**
     * Row reported last in the current gesture; -1 means none yet, so the first row touched is
     * always reported.
     */
    private var lastIndex = -1

    init {
        orientation = VERTICAL
        clipToPadding = false
        clipChildren = false
        populate()
        isClickable = true
        isFocusable = true
        // touches are dispatched to touchListener from onTouchEvent
        setOnTouchListener(null)
    }

    private val touchListener = View.OnTouchListener { v, event ->
        val childCount = getChildCount()
        // With no rows there is nothing to map, but the event is still consumed.
        if (childCount == 0) return@OnTouchListener true
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE -> {
                // ask parent not to intercept while dragging the alpha index
                try {
                    v.parent?.requestDisallowInterceptTouchEvent(true)
                } catch (_: Throwable) {}
                val h = v.height
                if (h > 0) {
                    // Clamping y to h - 1 keeps the bottom edge from giving index == childCount.
                    val y = event.y.coerceIn(0f, (h - 1).toFloat())
                    // Example: h = 540, 27 rows, y = 275 gives 275 / 540 * 27 = 13.75, so row 13,
                    // which is "N".
                    val index = ((y / h) * childCount).toInt().coerceIn(0, childCount - 1)
                    // Drag moves inside the same row cause no repeated callbacks.
                    if (index != lastIndex) {
                        lastIndex = index
                        // Prefer the actual displayed text from child view to avoid index-letter mismatch
                        val childTv = getChildAt(index) as? TextView
                        // Uses the shown row text, so custom labels from setLetters are reported
                        // correctly; the letters array is used only if the child is not a
                        // TextView.
                        val letter = childTv?.text?.toString() ?: (letters.getOrNull(index) ?: "#")
                        listener?.invoke(letter)
                    }
                }
                true
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Resetting lets the next gesture report its first row, even if it matches the
                // last one.
                lastIndex = -1
                // re-allow parent to intercept once touch ends
                try {
                    v.parent?.requestDisallowInterceptTouchEvent(false)
                } catch (_: Throwable) {}
                true
            }
            else -> true
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event is not consumed.
        if (event == null) return false
        return touchListener.onTouch(this, event)
    }

    private fun populate() {
        // Clears existing rows so a repeated call does not stack duplicates.
        removeAllViews()
        for (letter in letters) {
            val tv = TextView(context).apply {
                // Zero height with weight 1 splits the view height evenly among rows, which the
                // index math in touchListener relies on.
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
                text = letter
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#FF999999"))
                textSize = 9f
                includeFontPadding = false
                // prefer the medium sans-serif typeface
                try {
                    typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                } catch (_: Throwable) {
                    // ignore and use current typeface
                    typeface = typeface
                }
                // Touches are handled by the parent AlphaIndexView; children are not clickable.
                isClickable = false
                isFocusable = false
            }
            addView(tv)
        }
    }

    fun setOnLetterChangeListener(l: ((String) -> Unit)?) {
        this.listener = l
    }

    fun setLetters(custom: Array<String>) {
        // An empty array is ignored and the current rows stay; lastIndex is not reset here.
        if (custom.isNotEmpty()) {
            removeAllViews()
            for (s in custom) {
                val tv = TextView(context).apply {
                    // Same equal-weight layout as populate, but these rows do not get the medium
                    // typeface.
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
                    text = s
                    gravity = Gravity.CENTER
                    setTextColor(Color.parseColor("#FF999999"))
                    textSize = 9f
                    includeFontPadding = false
                    setOnClickListener {
                        // emit the displayed text to ensure consistency
                        listener?.invoke(s)
                    }
                    // Touches are handled by the parent AlphaIndexView; children are not clickable.
                    isClickable = false
                    isFocusable = false
                }
                addView(tv)
            }
        }
    }
}
