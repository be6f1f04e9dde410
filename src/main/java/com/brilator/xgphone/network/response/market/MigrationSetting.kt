/*
 * Holds a migration prompt that Gson reads from the JSON keys named in each field's
 * SerializedName.
 */
package com.brilator.xgphone.network.response.market

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a missing show key leaves it false and the text fields null.
 */
data class MigrationSetting(
    @SerializedName("show") val show: Boolean = false,
    @SerializedName("title") val title: String? = null,
    @SerializedName("html") val html: String? = null,
    @SerializedName("cancelButtonText") val cancelButtonText: String? = null,
    @SerializedName("okButtonText") val okButtonText: String? = null,
    @SerializedName("url") val url: String? = null
)
