package com.brilator.xgphone.network.request.auth

/**
 * 游客登录请求
 *
 * @param uuid 设备 ID，不允许为空
 */
data class TouristLoginRequest(
    val uuid: String
)
