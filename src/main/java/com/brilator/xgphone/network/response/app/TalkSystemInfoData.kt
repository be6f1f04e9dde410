/*
 * Holds a version and update payload parsed by Gson, with each JSON key tied by @SerializedName to
 * a nullable field, so a key missing from the response leaves that field null.
 */
package com.brilator.xgphone.network.response.app

import com.google.gson.annotations.SerializedName

/**
 * Overlapping keys such as forceUpgrade and mustUpdate, or downloadUrl and apkUrl, are kept as
 * separate fields; nothing here merges them.
 */
data class TalkSystemInfoData(
    @SerializedName("version") val version: String? = null,
    @SerializedName("versionName") val versionName: String? = null,
    @SerializedName("versionCode") val versionCode: Int? = null,
    @SerializedName("downloadUrl") val downloadUrl: String? = null,
    @SerializedName("apkUrl") val apkUrl: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("changelog") val changelog: String? = null,
    @SerializedName("forceUpgrade") val forceUpgrade: Boolean? = null,
    @SerializedName("mustUpdate") val mustUpdate: Boolean? = null,
    @SerializedName("fileSize") val fileSize: Long? = null,
    @SerializedName("md5") val md5: String? = null
)
