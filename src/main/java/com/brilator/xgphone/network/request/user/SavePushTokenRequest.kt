package com.brilator.xgphone.network.request.user

/**
 * 保存推送 token 请求
 */
data class SavePushTokenRequest(
    val token: String
)
