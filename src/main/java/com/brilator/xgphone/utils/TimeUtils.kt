/*
 * Formats the current moment with one shared formatter in the default locale, with two spaces
 * between the date and the time.
 */
package com.brilator.xgphone.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 时间工具类
 */
object TimeUtils {
    private val defaultFormat = SimpleDateFormat("yyyy/MM/dd  HH:mm:ss", Locale.getDefault())

    /**
     * 获取当前时间字符串
     * @return 格式化后的时间字符串 (yyyy/MM/dd  HH:mm:ss)
     */
    fun formatNow(): String {
        return defaultFormat.format(Date())
    }
}
