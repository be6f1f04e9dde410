/*
 * Request body that Gson serializes with one required "pointVipId" string and no default.
 */
package com.brilator.xgphone.network.request.points

import com.google.gson.annotations.SerializedName

data class IntegralPayRequest(
    @SerializedName("pointVipId")
    val pointVipId: String
)
