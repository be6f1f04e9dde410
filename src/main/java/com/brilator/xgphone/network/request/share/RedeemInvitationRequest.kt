/*
 * Request body carrying the invitation code to redeem in a single field named code.
 */
package com.brilator.xgphone.network.request.share

/**
 * 兑换邀请码请求
 */
class RedeemInvitationRequest(invitationCode: String) {
    val code: String = invitationCode
}
