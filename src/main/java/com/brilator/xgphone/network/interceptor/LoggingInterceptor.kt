/*
 * Logs each request's method and URL before it is sent, then the response code after it returns.
 */
package com.brilator.xgphone.network.interceptor

import com.brilator.xgphone.utils.LogUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 网络日志拦截器：记录请求方法、地址和响应码
 */
class LoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        LogUtils.network(message = "--> ${request.method} ${request.url}")
        // If proceed throws, the exception propagates and no response line is logged.
        val response = chain.proceed(request)
        LogUtils.network(message = "<-- ${response.code} ${request.method} ${request.url}")
        return response
    }
}
