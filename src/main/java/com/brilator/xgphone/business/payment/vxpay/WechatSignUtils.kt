package com.brilator.xgphone.business.payment.vxpay

import android.util.Base64
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.UUID

/**
 * 微信签名工具类
 */
object WechatSignUtils {

    /**
     * 生成随机字符串（32位大写）
     */
    fun generateNonceStr(): String {
        // A UUID without its four dashes is 32 hex characters, and uppercasing gives the
        // 32-character uppercase form.
        return UUID.randomUUID().toString().replace("-", "").uppercase()
    }

    /**
     * 生成时间戳（秒）
     */
    fun generateTimeStamp(): String {
        // Whole seconds, truncated: 1700000000987 ms gives "1700000000".
        return (System.currentTimeMillis() / 1000).toString()
    }

    /**
     * RSA 签名
     *
     * @param message 待签名的消息
     * @param privateKey RSA 私钥（Base64 编码）
     * @return Base64 编码的签名，失败时返回空字符串
     */
    fun signWithRSA(message: String, privateKey: String): String {
        // Any failure, such as bad Base64, a non-PKCS#8 key or a missing algorithm, yields ""
        // instead of throwing.
        return try {
            // Expects bare Base64 of a PKCS#8 key. Unlike verifySign, PEM header lines are not
            // stripped here.
            val keyBytes = Base64.decode(privateKey, Base64.DEFAULT)
            val keySpec = PKCS8EncodedKeySpec(keyBytes)
            val keyFactory = KeyFactory.getInstance("RSA")
            val priKey = keyFactory.generatePrivate(keySpec)
            val signature = Signature.getInstance("SHA256WithRSA")
            signature.initSign(priKey)
            signature.update(message.toByteArray(Charsets.UTF_8))
            // NO_WRAP keeps the signature on one line with no trailing newline.
            Base64.encodeToString(signature.sign(), Base64.NO_WRAP)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 生成签名
     *
     * @param appId 应用 ID
     * @param timeStamp 时间戳
     * @param nonceStr 随机字符串
     * @param prepayId 预支付交易会话标识
     * @param privateKey RSA 私钥（Base64 编码）
     * @return Base64 编码的签名
     */
    fun generateSign(
        appId: String,
        timeStamp: String,
        nonceStr: String,
        prepayId: String,
        privateKey: String
    ): String {
        // 待签名字符串格式：appId\ntimeStamp\nnonceStr\nprepayId\n
        val message = "$appId\n$timeStamp\n$nonceStr\n$prepayId\n"
        // The final newline after prepayId is part of the signed bytes. Changing field order or
        // dropping it changes the signature.
        return signWithRSA(message, privateKey)
    }

    /**
     * 验证签名（使用 RSA 公钥）
     *
     * @param message 待验证的消息
     * @param signature Base64 编码的签名
     * @param publicKey RSA 公钥（Base64 编码，可带 PEM 头尾）
     * @return 签名是否有效
     */
    fun verifySign(message: String, signature: String, publicKey: String): Boolean {
        return try {
            // Stripping the PEM lines and all whitespace lets both PEM text and bare Base64 decode
            // into X.509 key bytes.
            val keyBytes = Base64.decode(
                publicKey.replace("-----BEGIN PUBLIC KEY-----", "")
                    .replace("-----END PUBLIC KEY-----", "")
                    .replace("\\s".toRegex(), ""),
                Base64.DEFAULT
            )
            val keySpec = X509EncodedKeySpec(keyBytes)
            val keyFactory = KeyFactory.getInstance("RSA")
            val publicKeyObj = keyFactory.generatePublic(keySpec)
            val sig = Signature.getInstance("SHA256WithRSA")
            sig.initVerify(publicKeyObj)
            sig.update(message.toByteArray(Charsets.UTF_8))
            sig.verify(Base64.decode(signature, Base64.DEFAULT))
        } catch (e: Exception) {
            // Malformed key or signature input is reported as an invalid signature rather than an
            // error.
            false
        }
    }
}
