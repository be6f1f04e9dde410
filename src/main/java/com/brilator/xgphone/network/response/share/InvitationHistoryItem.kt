package com.brilator.xgphone.network.response.share

/**
 * 邀请记录：被邀请人手机号与日期
 */
data class InvitationHistoryItem(
    val phone: String? = null,
    val date: String? = null
)
