/*
 * Holds app version info decoded from JSON, with every field nullable and defaulting to null, so
 * absent keys stay null.
 */
package com.brilator.xgphone.network.response.app

import com.google.gson.annotations.SerializedName

/**
 * forceUpdate is an Int here, so a caller passing it to AppUpgradeDialog's Boolean parameter has
 * to convert it.
 */
data class AppVersionInfoData(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("code") val code: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("apkUrl") val apkUrl: String? = null,
    @SerializedName("ct") val ct: String? = null,
    @SerializedName("mt") val mt: String? = null,
    @SerializedName("forceUpdate") val forceUpdate: Int? = null,
    @SerializedName("dis") val dis: Int? = null,
    @SerializedName("tenantId") val tenantId: Int? = null,
    @SerializedName("osType") val osType: Int? = null,
    @SerializedName("children") val children: List<AppVersionRemark>? = null,
)
