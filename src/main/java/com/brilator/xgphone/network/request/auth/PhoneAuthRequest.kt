package com.brilator.xgphone.network.request.auth

/**
 * 手机号认证请求
 *
 * @param accessToken 访问 token
 * @param uuid 设备 ID
 */
data class PhoneAuthRequest(
    val accessToken: String,
    val uuid: String
)
