package com.brilator.xgphone.constants

/**
 * 认证相关常量
 */
object AuthConstants {
    /**
     * 固定 SecretInfo
     */
    const val SECRET_INFO = "YOUR_SECRET_INFO"
}
