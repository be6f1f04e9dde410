package com.brilator.xgphone.network.response.sms

/**
 * SMS充值明细条目
 *
 * @property userId 用户ID
 * @property productId 产品ID
 * @property smsCount 短信数量
 * @property tenantId 租户ID
 * @property id 记录ID
 * @property ct 创建时间
 * @property mt 修改时间
 * @property dis 是否已删除
 */
data class SmsPayInfoItem(
    val userId: Int = 0,
    val productId: Int = 0,
    val smsCount: Int = 0,
    val tenantId: Int = 0,
    val id: Int = 0,
    val ct: String = "",
    val mt: String = "",
    val dis: Boolean = false
)
