/*
 * Holds optional link strings that Gson fills from the matching JSON keys.
 */
package com.brilator.xgphone.network.response.market

import com.google.gson.annotations.SerializedName

/**
 * A key absent from the JSON leaves its field null.
 */
data class UrlSetting(
    @SerializedName("subscribeUrl")
    val subscribeUrl: String? = null,
    @SerializedName("agreementUrl")
    val agreementUrl: String? = null,
    @SerializedName("privacyUrl")
    val privacyUrl: String? = null,
    @SerializedName("url1")
    val url1: String? = null,
    @SerializedName("url2")
    val url2: String? = null
)
