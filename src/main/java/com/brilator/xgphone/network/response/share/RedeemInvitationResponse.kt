package com.brilator.xgphone.network.response.share

import com.brilator.xgphone.network.response.market.Reward

/**
 * 兑换邀请码结果
 * type/value/unit describe the reward granted; welfare holds the inviter and invitee rewards.
 */
data class RedeemInvitationResponse(
    val type: String? = null,
    val value: Int? = null,
    val unit: String? = null,
    val point: Int? = null,
    val welfare: InvitationWelfare? = null
) {
    typealias RewardData = Reward
}
