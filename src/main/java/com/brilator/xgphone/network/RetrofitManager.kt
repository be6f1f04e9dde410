/*
 * Lazily builds one Retrofit instance and its OkHttpClient, caches them, and uses them to create
 * API service proxies. Call init with a Context first, because building the client reads the
 * stored application context and throws IllegalStateException if it is missing. getRetrofit builds
 * the client and a Gson converter on demand, and both cached fields use double-checked locking on
 * this object. reset drops both instances and clears ApiFactory's cache, so the next call rebuilds
 * them from current NetworkConfig values.
 */
package com.brilator.xgphone.network

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.brilator.xgphone.network.config.NetworkConfig
import com.brilator.xgphone.network.factory.ApiFactory
import com.brilator.xgphone.network.interceptor.CommonParamsInterceptor
import com.brilator.xgphone.network.interceptor.LoggingInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit管理器
 * 负责创建和管理Retrofit实例
 */
object RetrofitManager {

    /**
     * Set on the first getRetrofit call and set back to null by reset.
     */
    private var retrofit: Retrofit? = null

    private var okHttpClient: OkHttpClient? = null

    /** 应用上下文，由 init 设置 */
    private var applicationContext: Context? = null

    /**
     * 初始化RetrofitManager
     * 必须在使用前调用
     */
    fun init(context: Context) {
        applicationContext = context.applicationContext
    }

    /**
     * 获取Retrofit实例
     */
    fun getRetrofit(): Retrofit {
        // The first null check skips the lock once the instance exists; the second check, inside
        // the lock, stops a thread that waited from building a second instance.
        return retrofit ?: synchronized(this) {
            retrofit ?: Retrofit.Builder()
                .baseUrl(NetworkConfig.BASE_URL)
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .build()
                .also { retrofit = it }
        }
    }

    /**
     * 获取OkHttpClient
     * 包含公共参数拦截器和日志拦截器
     */
    private fun getOkHttpClient(): OkHttpClient {
        return okHttpClient ?: synchronized(this) {
            // getRetrofit already holds this monitor when it calls here, and JVM monitors are
            // reentrant, so this nested lock does not deadlock.
            okHttpClient ?: kotlin.run {
                val ctx = applicationContext
                    ?: throw IllegalStateException("RetrofitManager must be initialized with init(context) before use")
                val builder = OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(CommonParamsInterceptor(ctx))

                // BASE_URL and this flag are read only when building, so a change takes effect
                // after reset.
                if (NetworkConfig.isLoggingEnabled) {
                    builder.addInterceptor(LoggingInterceptor())
                }

                builder.build().also { okHttpClient = it }
            }
        }
    }

    /**
     * 获取Gson实例
     */
    private fun getGson(): Gson {
        // A new Gson is built on each call, which happens only when Retrofit is rebuilt.
        return GsonBuilder()
            .setLenient()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create()
    }

    /**
     * 创建API服务
     * 使用方法：RetrofitManager.create<AuthApi>()
     */
    inline fun <reified T> create(): T {
        // The reified T supplies its Class at the call site, so no class argument is needed.
        return getRetrofit().create(T::class.java)
    }

    /**
     * 创建API服务（通过Class）
     * 使用方法：RetrofitManager.create(AuthApi::class.java)
     */
    fun <T> create(apiClass: Class<T>): T {
        return getRetrofit().create(apiClass)
    }

    /**
     * 重置所有缓存
     */
    fun reset() {
        synchronized(this) {
            retrofit = null
            okHttpClient = null
            ApiFactory.clearCache()
        }
    }

    /**
     * 获取应用上下文
     */
    fun getContext(): Context {
        return applicationContext
            ?: throw IllegalStateException("RetrofitManager must be initialized with init(context) before use")
    }
}
