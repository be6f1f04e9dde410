/*
 * Holds one lazily built Retrofit and OkHttpClient for the cloud platform API and hands out
 * service proxies from them. getRetrofit builds the client first, with 30-second timeouts and an
 * optional logging interceptor, then adds a lenient Gson converter and a base URL from a system
 * property or a built-in default. reset drops both instances, so the next call rebuilds them with
 * the current settings. Services created earlier keep the old instance.
 */
package com.brilator.xgphone.network.sevenmoor

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.brilator.xgphone.network.config.NetworkConfig
import com.brilator.xgphone.network.interceptor.LoggingInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 七陌云平台接口 Retrofit 网络请求管理器
 * 单例模式，统一管理OkHttpClient和Retrofit实例
 */
object SevenMoorRetrofitManager {
    @Volatile
    private var okHttpClient: OkHttpClient? = null
    @Volatile
    private var retrofit: Retrofit? = null
    
    /**
     * 获取Retrofit实例
     * 双重检查锁定，确保线程安全
     */
    fun getRetrofit(): Retrofit {
        // The volatile field is read once into a local, so the fast path costs a single read; the
        // second check under the lock stops two threads from both building.
        var result = retrofit
        if (result == null) {
            synchronized(this) {
                result = retrofit
                if (result == null) {
                    result = Retrofit.Builder()
                        .baseUrl(System.getProperty("xgphone.sevenmoor.url") ?: "https://openapis.7moor.com")
                        .client(getOkHttpClient())
                        .addConverterFactory(GsonConverterFactory.create(getGson()))
                        .build()
                    retrofit = result
                }
            }
        }
        return result!!
    }
    
    /**
     * 获取OkHttpClient实例
     * 双重检查锁定，确保线程安全
     */
    private fun getOkHttpClient(): OkHttpClient {
        if (okHttpClient == null) {
            // This runs while getRetrofit already holds the same monitor, which is reentrant, so
            // there is no deadlock.
            synchronized(this) {
                if (okHttpClient == null) {
                    val builder = OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)  // 连接超时30秒
                        .readTimeout(30, TimeUnit.SECONDS)     // 读取超时30秒
                        .writeTimeout(30, TimeUnit.SECONDS)    // 写入超时30秒
                    
                    // 根据配置决定是否添加日志拦截器
                    if (NetworkConfig.isLoggingEnabled) {
                        // This is decided only when the client is built, so a later change to
                        // NetworkConfig.isLoggingEnabled takes effect only after reset.
                        builder.addInterceptor(LoggingInterceptor())
                    }

                    okHttpClient = builder.build()
                }
            }
        }
        return okHttpClient!!
    }
    
    /**
     * 获取Gson实例
     */
    private fun getGson(): Gson {
        // A new Gson is made per call and is only used while building Retrofit.
        return GsonBuilder()
            .setLenient()  // 宽松模式，允许不严格的JSON
            .create()
    }
    
    /**
     * 创建API服务实例
     * @param apiClass API接口类
     * @return API服务实例
     */
    fun <T> create(apiClass: Class<T>): T {
        return getRetrofit().create(apiClass)
    }
    
    /**
     * 创建API服务实例（reified 泛型版本）
     */
    inline fun <reified T> create(): T {
        return create(T::class.java)
    }
    
    /**
     * 重置Retrofit实例
     */
    fun reset() {
        synchronized(this) {
            retrofit = null
            okHttpClient = null
        }
    }
}
