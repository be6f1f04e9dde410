/*
 * Converts between dp and pixels using the display density; dp and Context.px are thin wrappers
 * over the two conversions.
 */
package com.brilator.xgphone.utils

import android.content.Context

object DisplayUtils {

    fun dp2px(context: Context, value: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28.
        return (value * scale + 0.5f).toInt()
    }

    fun dp(context: Context, value: Float): Int {
        return dp2px(context, value)
    }

    fun px2dp(context: Context, value: Float): Float {
        val scale = context.resources.displayMetrics.density
        return value / scale
    }

    /**
     * Converts pixels to dp through px2dp and returns the unrounded Float.
     */
    fun Context.px(value: Float): Float {
        return px2dp(this, value)
    }
}
