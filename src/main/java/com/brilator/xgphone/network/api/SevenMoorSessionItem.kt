/*
 * Gson model of one chat session entry; SerializedName maps keys like _id to Kotlin names and
 * nests the latest message.
 */
package com.brilator.xgphone.network.api

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable with null defaults, so partial entries still parse.
 */
data class SevenMoorSessionItem(
    @SerializedName("_id") val id: String? = null,
    @SerializedName("accessId") val accessId: String? = null,
    @SerializedName("lastTimeStamp") val lastTimeStamp: Long? = null,
    @SerializedName("lastTime") val lastTime: String? = null,
    @SerializedName("undealCount") val undealCount: Int? = null,
    @SerializedName("companyLogo") val companyLogo: String? = null,
    @SerializedName("companyName") val companyName: String? = null,
    @SerializedName("lastMessage") val lastMessage: SevenMoorLastMessage? = null
)
