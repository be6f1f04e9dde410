package com.brilator.xgphone.network.response.sms

/**
 * SMS产品条目
 *
 * @property coin 价格（金币）
 * @property smsCount 短信数量
 * @property expireDay 有效期（天）
 * @property tenantId 租户ID
 * @property id 产品ID
 * @property ct 创建时间
 * @property mt 修改时间
 * @property dis 是否已删除
 */
data class SmsProductItem(
    val coin: Int = 0,
    val smsCount: Int = 0,
    val expireDay: Int = 0,
    val tenantId: Int = 0,
    val id: Int = 0,
    val ct: String = "",
    val mt: String = "",
    val dis: Boolean = false
)
