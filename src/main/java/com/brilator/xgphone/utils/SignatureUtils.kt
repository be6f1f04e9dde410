/*
 * Builds a request signature by sorting the timestamp text, nonce and salt, concatenating them and
 * hashing the result with MD5 into lowercase hex.
 */
package com.brilator.xgphone.utils

import java.security.MessageDigest

object SignatureUtils {

    /**
     * 生成签名
     * @param timestamp 时间戳
     * @param nonce 随机数
     * @param salt 盐值
     * @return 签名结果
     */
    fun generateSignature(timestamp: Long, nonce: String, salt: String): String {
        // Sorting is by string order, not by parameter position, so timestamp 100, nonce "b" and
        // salt "a" join as "100ab".
        val signParams = listOf(timestamp.toString(), nonce, salt).sorted()
        val signString = signParams.joinToString(separator = "")
        val signature = md5(signString)
        LogUtils.d("签名生成: timestamp=$timestamp, nonce=$nonce, signature=$signature")
        return signature
    }

    /**
     * 计算MD5哈希
     * @param input 输入字符串
     * @return MD5哈希值（小写）
     */
    private fun md5(input: String): String {
        return try {
            val md = MessageDigest.getInstance("MD5")
            val digest = md.digest(input.toByteArray())
            // Each byte becomes two hex digits, giving 32 characters for the 16-byte digest.
            digest.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            LogUtils.e("SignatureUtils", "MD5计算失败", e)
            ""
        }
    }
}
