package com.brilator.xgphone.network.config

import com.brilator.xgphone.BuildConfig

/**
 * 网络配置
 * The base URL is taken from the system property "xgphone.base.url" when it is set, else from BuildConfig.
 */
object NetworkConfig {

    /** 服务器基础地址 */
    val BASE_URL: String
        get() = System.getProperty("xgphone.base.url") ?: BuildConfig.BASE_URL

    /** 是否输出网络日志 */
    val isLoggingEnabled: Boolean
        get() = BuildConfig.LOG_ENABLED
}
