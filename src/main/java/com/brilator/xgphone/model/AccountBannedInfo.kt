package com.brilator.xgphone.model

/**
 * 账号封禁信息数据模型
 * @param isBanned 账号是否被封禁
 * @param content 封禁提示内容
 * @param recoveryTime 恢复时间（时间字符串）
 */
data class AccountBannedInfo(
    val isBanned: Boolean,
    val content: String? = null,
    val recoveryTime: String? = null
)
