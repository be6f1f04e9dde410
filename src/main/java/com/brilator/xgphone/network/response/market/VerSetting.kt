/*
 * Carries version details that Gson reads from JSON: a version string, an integer, text and a
 * link.
 */
package com.brilator.xgphone.network.response.market

import com.google.gson.annotations.SerializedName

data class VerSetting(
    @SerializedName("ver")
    val ver: String? = null,
    @SerializedName("num")
    val num: Int? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("url")
    val url: String? = null
)
