package com.brilator.xgphone.network.request.user

/**
 * 绑定手机号请求
 */
data class BindPhoneRequest(
    val phone: String,
    val code: String = "",
    val areaCode: String = "",
    val uuid: String = ""
)
