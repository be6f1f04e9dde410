package com.brilator.xgphone.network.response.share

/**
 * 邀请好友历史
 */
data class InvitationHistoryResponse(
    val peopleCount: Int? = null,
    val vipDays: Int? = null,
    val welfare: InvitationWelfare? = null,
    val list: List<InvitationHistoryItem>? = null
)
