/*
 * Formats and converts dates with SimpleDateFormat in the device's default locale and time zone.
 * Each method gets a new formatter from getDateFormat, so no formatter instance is shared between
 * calls or threads. convertDateFormat parses by trying a fixed list of input patterns in order and
 * reformats with the first one that succeeds.
 */
package com.brilator.xgphone.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 日期工具类
 * 提供日期计算、格式化、解析等功能
 */
object DateUtils {
    
    /**
     * 标准日期格式：yyyy-MM-dd
     */
    const val FORMAT_DATE = "yyyy-MM-dd"
    
    /**
     * 标准日期时间格式：yyyy-MM-dd HH:mm:ss
     */
    const val FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss"
    
    /**
     * 带斜杠的日期时间格式：yyyy/MM/dd HH:mm:ss
     */
    const val FORMAT_DATETIME_SLASH = "yyyy/MM/dd HH:mm:ss"
    
    /**
     * 获取默认的日期格式化器
     * @param format 日期格式
     * @return SimpleDateFormat 实例
     */
    private fun getDateFormat(format: String): SimpleDateFormat {
        // A fresh instance per call means concurrent callers never share a SimpleDateFormat, which
        // is not thread-safe.
        return SimpleDateFormat(format, Locale.getDefault())
    }
    
    /**
     * 计算未来指定天数后的日期和时间
     * @param days 要增加的天数
     * @param format 日期格式，默认为 FORMAT_DATETIME
     * @return 格式化后的日期时间字符串
     */
    fun calculateFutureDate(days: Int, format: String = FORMAT_DATETIME): String {
        val calendar = Calendar.getInstance()
        // Adding to DAY_OF_YEAR carries over month and year boundaries; a negative days value goes
        // backwards, e.g. -1 yields the same time yesterday.
        calendar.add(Calendar.DAY_OF_YEAR, days)
        val dateFormat = getDateFormat(format)
        return dateFormat.format(calendar.time)
    }
    
    /**
     * 格式化当前日期时间
     * @param format 日期格式，默认为 FORMAT_DATETIME
     * @return 格式化后的日期时间字符串
     */
    fun formatCurrentDateTime(format: String = FORMAT_DATETIME): String {
        val calendar = Calendar.getInstance()
        val dateFormat = getDateFormat(format)
        return dateFormat.format(calendar.time)
    }
    
    /**
     * 格式化日期对象
     * @param date 日期对象
     * @param format 日期格式，默认为 FORMAT_DATETIME_SLASH
     * @return 格式化后的日期时间字符串
     */
    fun formatDateTime(date: Date, format: String = FORMAT_DATETIME_SLASH): String {
        val dateFormat = getDateFormat(format)
        return dateFormat.format(date)
    }
    
    /**
     * 将日期字符串从一种格式转换为另一种格式
     * @param dateStr 日期字符串
     * @param targetFormat 目标格式
     * @return 转换后的日期字符串，如果解析失败返回原字符串
     */
    fun convertDateFormat(dateStr: String, targetFormat: String = FORMAT_DATETIME_SLASH): String {
        // Empty input returns empty without attempting any parse.
        if (dateStr.isEmpty()) return ""
        
        // Input that no pattern accepts comes back unchanged, so a caller cannot tell a failed
        // conversion from a string that was already in the target form.
        return try {
            // 尝试多种可能的日期格式
            val possibleFormats = listOf(
                FORMAT_DATETIME,
                "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd"
            )
            
            // Order matters: a value with a 'T' separator fails the first pattern at the T and
            // matches the second, a bare year-month-day fails the first two and matches the third,
            // and since parse reads only a prefix, trailing text such as milliseconds is ignored.
            for (format in possibleFormats) {
                try {
                    val dateFormat = getDateFormat(format)
                    val date = dateFormat.parse(dateStr)
                    if (date != null) {
                        val targetDateFormat = getDateFormat(targetFormat)
                        return targetDateFormat.format(date)
                    }
                } catch (e: Exception) {
                    // 继续尝试下一个格式
                }
            }
            
            // 如果所有格式都失败，返回原字符串
            dateStr
        } catch (e: Exception) {
            dateStr
        }
    }
}
