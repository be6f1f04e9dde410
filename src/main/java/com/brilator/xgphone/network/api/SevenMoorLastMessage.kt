/*
 * Gson model of the last message nested in SevenMoorSessionItem; absent keys read as null.
 */
package com.brilator.xgphone.network.api

import com.google.gson.annotations.SerializedName

data class SevenMoorLastMessage(
    @SerializedName("content") val content: String? = null,
    @SerializedName("contentType") val contentType: String? = null,
    @SerializedName("lastMessageFrom") val lastMessageFrom: String? = null
)
