package com.brilator.xgphone.network.request.auth

/**
 * 登录请求
 *
 * @param phone 手机号
 * @param code 验证码
 * @param areaCode 国家区号，如 "+86"
 * @param uuid 设备 ID
 */
data class LoginRequest(
    val phone: String,
    val code: String,
    val areaCode: String = "+86",
    val uuid: String
)
