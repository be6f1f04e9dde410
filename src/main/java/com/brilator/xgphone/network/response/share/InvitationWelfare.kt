package com.brilator.xgphone.network.response.share

import com.brilator.xgphone.network.response.market.Reward

/**
 * 邀请奖励：邀请人与被邀请人各自获得的奖励
 */
data class InvitationWelfare(
    val inviter: Reward? = null,
    val invitee: Reward? = null
)
