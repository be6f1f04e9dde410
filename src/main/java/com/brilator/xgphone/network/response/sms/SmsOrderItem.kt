package com.brilator.xgphone.network.response.sms

/**
 * 短信订单列表项数据类
 */
data class SmsOrderItem(
    val id: Int = 0,
    val content: String = "",
    val sendContent: String = "",
    val receivePhone: String = "",
    val receiveName: String = "",
    val sendName: String? = null,
    val status: Int = 0,
    val ct: String = "",
    val mt: String = "",
    // 以下都是可空字段
    val userId: Int? = null,
    val code: String? = null,
    val requestId: String? = null,
    val sendPhone: String? = null,
    val showType: Int? = null,
    val tenantId: Int? = null,
    val isWhite: Boolean? = null,
    val trialFlag: Int? = null,
    val channel: String? = null,
    val otherId: String? = null,
    val dis: Boolean? = null,
    val realPhone: String? = null,
    val currentRound: Int? = null,
    val sendMonth: String? = null,
    val violationState: Int? = null,
    val senderId: Int? = null,
    val sendLimit: Int? = null,
    val sendHour: String? = null,
    val sendDay: String? = null,
    val sendTime: String? = null,
    val senderIds: String? = null,
    val sendResult: Int? = null,
    val failReason: String? = null,
    val violationReason: String? = null
)
