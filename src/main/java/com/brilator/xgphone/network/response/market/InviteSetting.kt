/*
 * Holds a show flag and two nullable Reward objects read from JSON.
 */
package com.brilator.xgphone.network.response.market

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a missing show key leaves it false.
 */
data class InviteSetting(
    @SerializedName("show")
    val show: Boolean = false,
    @SerializedName("inviteReward")
    val inviteReward: Reward? = null,
    @SerializedName("invitedReward")
    val invitedReward: Reward? = null
)
