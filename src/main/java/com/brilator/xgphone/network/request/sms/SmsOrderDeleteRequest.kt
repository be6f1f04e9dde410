/*
 * Request body holding one required integer id; unlike TalkSceneUseRequest, it has no default
 * value.
 */
package com.brilator.xgphone.network.request.sms

data class SmsOrderDeleteRequest(
    val id: Int
)
