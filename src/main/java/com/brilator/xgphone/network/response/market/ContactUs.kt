/*
 * Holds contact details read from JSON. Every field is a nullable string that stays null when its
 * key is missing.
 */
package com.brilator.xgphone.network.response.market

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName repeats its property name, so renaming a property keeps the same JSON key.
 */
data class ContactUs(
    @SerializedName("wxName")
    val wxName: String? = null,
    @SerializedName("wxPortraitUrl")
    val wxPortraitUrl: String? = null,
    @SerializedName("wxQrcodeUrl")
    val wxQrcodeUrl: String? = null,
    @SerializedName("wxQrcodeInfo")
    val wxQrcodeInfo: String? = null,
    @SerializedName("wxServiceTime")
    val wxServiceTime: String? = null,
    @SerializedName("email")
    val email: String? = null
)
