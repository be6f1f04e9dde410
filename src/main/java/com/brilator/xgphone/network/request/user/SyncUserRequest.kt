package com.brilator.xgphone.network.request.user

/**
 * 同步用户手机号（phone/code/areaCode）。
 */
data class SyncUserRequest(
    val phone: String,
    val code: String = "",
    val areaCode: String = "+86",
    val uuid: String = ""
)
