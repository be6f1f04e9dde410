package com.brilator.xgphone.network.request.auth

/**
 * 发送短信验证码请求
 *
 * @param phone 手机号
 * @param areaCode 国家区号
 * @param type 验证码类型
 */
data class SendSmsRequest(
    val phone: String,
    val areaCode: String,
    val type: Int=0
)
