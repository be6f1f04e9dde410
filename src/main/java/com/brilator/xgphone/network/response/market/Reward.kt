/*
 * Gson model for a reward: type, unit and integer value, each left null when absent from the JSON.
 */
package com.brilator.xgphone.network.response.market

import com.google.gson.annotations.SerializedName

data class Reward(
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("unit")
        val unit: String? = null,
        @SerializedName("value")
        val value: Int? = null
)
