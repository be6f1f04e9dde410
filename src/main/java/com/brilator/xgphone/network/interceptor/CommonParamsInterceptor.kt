/*
 * Adds common headers to every outgoing OkHttp request: login token, device id, timestamp, nonce,
 * signature, app version, channel and language. A fresh timestamp and nonce are made per call, and
 * the signature is built from those same values and the device id.
 */
package com.brilator.xgphone.network.interceptor

import android.content.Context
import com.brilator.xgphone.utils.DeviceUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.SignatureUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 公共参数拦截器
 * 为每个请求添加登录令牌、设备信息、时间戳、随机数和签名请求头
 */
class CommonParamsInterceptor(private val context: Context) : Interceptor {

    /**
     * The timestamp, nonce and deviceId are each read once, so the signed values and the sent
     * headers always match.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val timestamp = DeviceUtils.getCurrentTimestamp()
        val nonce = DeviceUtils.generateNonce()
        val deviceId = DeviceUtils.getDeviceId()
        val builder = chain.request().newBuilder()

        val token = MMKVUtils.getUserToken()
        // No token header is sent while logged out, when the stored token is empty.
        if (token.isNotEmpty()) {
            builder.header("token", token)
        }
        // header replaces any header of the same name already on the request, so callers cannot
        // add a second copy.
        builder.header("deviceId", deviceId)
            .header("timestamp", timestamp.toString())
            .header("nonce", nonce)
            .header("sign", SignatureUtils.generateSignature(timestamp, nonce, deviceId))
            .header("appVersion", DeviceUtils.getAppVersion(context))
            .header("channel", DeviceUtils.getChannel())
            .header("lang", DeviceUtils.getSystemLanguage())

        return chain.proceed(builder.build())
    }
}
