/*
 * Gson model for a shown setting with begin and end clock strings and an optional Reward.
 */
package com.brilator.xgphone.network.response.market

import com.google.gson.annotations.SerializedName

/**
 * Clock values stay raw strings, and nothing in this class parses them.
 */
data class Star5Setting(
        @SerializedName("show")
        val show: Boolean = false,
        @SerializedName("beginClock")
        val beginClock: String? = null,
        @SerializedName("endClock")
        val endClock: String? = null,
        @SerializedName("reward")
        val reward: Reward? = null
)
