/*
 * Gson maps one description record, reading the short JSON keys ct and mt into createdTime and
 * modifiedTime.
 */
package com.brilator.xgphone.network.response.sms

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable with a null default, so an absent key reads as null.
 */
data class SmsDescripItem(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("ct") val createdTime: String? = null,
    @SerializedName("mt") val modifiedTime: String? = null,
    @SerializedName("dis") val dis: Boolean? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("language") val language: String? = null,
    @SerializedName("style") val style: String? = null
) : Serializable
