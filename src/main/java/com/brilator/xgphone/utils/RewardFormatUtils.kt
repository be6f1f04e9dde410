/*
 * Turns a nullable duration and unit code into a localized label. A null duration gives null, and
 * FOREVER maps to its own string. Any other unit picks a format template by finding the unit in a
 * keys array and taking the label at the same index in a parallel labels array.
 */
package com.brilator.xgphone.utils

import android.content.Context
import com.brilator.xgphone.R

/**
 * 格式化奖励有效时长展示（支持国际化）
 */
object RewardFormatUtils {
    fun formatDuration(context: Context, duration: Int?, unit: String?): String? {
        if (duration == null) return null
        val normalizedUnit = unit?.uppercase() ?: "NONE"
        if (normalizedUnit == "FOREVER") {
            return context.getString(R.string.five_star_unit_forever)
        }
        return try {
            val keys = context.resources.getStringArray(R.array.five_star_unit_keys)
            val labels = context.resources.getStringArray(R.array.five_star_unit_labels)
            // An unknown unit, including the "NONE" used for a null unit, falls back to the first
            // label.
            val idx = keys.indexOf(normalizedUnit).let { if (it < 0) 0 else it }
            val template = labels.getOrNull(idx) ?: context.getString(R.string.five_star_unit_fallback)
            String.format(template, duration)
        } catch (_: Exception) {
            // If resource lookup or formatting throws, the number and the lowercased unit are
            // joined, so 3 and "DAY" give "3day".
            duration.toString() + normalizedUnit.lowercase()
        }
    }

    /**
     * 将时间单位（d/h/m/s）转换为本地化展示文本
     */
    fun formatDurationUnit(context: Context, durationUnit: String?): String {
        // Matching is case-insensitive, so "d" and "D" give the same label; null or any other code
        // yields an empty string.
        return when (durationUnit?.uppercase()) {
            "D" -> context.getString(R.string.duration_unit_day)
            "H" -> context.getString(R.string.duration_unit_hour)
            "M" -> context.getString(R.string.duration_unit_minute)
            "S" -> context.getString(R.string.duration_unit_second)
            else -> ""
        }
    }
}
