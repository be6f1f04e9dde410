/*
 * Builds the two request credentials for the cloud platform API: an uppercase MD5 signature of
 * account id, secret and timestamp joined with no separator, and a Base64 Authorization value of
 * account id and timestamp. Both take the timestamp as a parameter, so one nowTimestamp() value
 * can feed both calls.
 */
package com.brilator.xgphone.network.sevenmoor

import android.util.Base64
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 七陌云平台接口认证工具类
 * 用于生成 Authorization 头中的 sig 和 Authorization 参数
 */
object SevenMoorAuthUtils {

    /**
     * 获取当前时间戳（格式：yyyyMMddHHmmss）
     */
    fun nowTimestamp(): String {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
        // uses the device's default time zone and yields 14 digits.
        val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
        return sdf.format(Date())
    }

    /**
     * 生成 sig（签名）
     * sig = MD5(accountId + secret + timestamp)，转大写
     */
    fun generateSig(accountId: String, secret: String, timestamp: String): String {
        val sigSource = "$accountId$secret$timestamp"
        return md5Uppercase(sigSource)
    }

    /**
     * 生成 Authorization（Base64 编码）
     * Authorization = Base64(accountId + ":" + timestamp)
     */
    fun generateAuthorization(accountId: String, timestamp: String): String {
        val authSource = "$accountId:$timestamp"
        // For account id A and timestamp T the source A:T encodes to QTpU; NO_WRAP keeps line
        // breaks out of the header value.
        return Base64.encodeToString(authSource.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * MD5 加密并转大写
     */
    private fun md5Uppercase(input: String): String {
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(input.toByteArray())
        // Each of the 16 digest bytes becomes two uppercase hex digits, with negative bytes read
        // as unsigned (-1 gives FF), so the result always has 32 characters.
        return digest.joinToString("") { "%02X".format(it) }
    }
}
