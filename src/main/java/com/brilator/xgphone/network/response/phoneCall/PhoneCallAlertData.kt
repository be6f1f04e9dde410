/*
 * Gson model of a phone call alert that holds an optional id, server credentials, coin thresholds
 * and a message that defaults to empty.
 */
package com.brilator.xgphone.network.response.phoneCall

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists and fields missing from the
 * JSON keep these defaults.
 */
data class PhoneCallAlertData (
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("msg")
    val msg: String = "",
    @SerializedName("recoveryDate")
    val recoveryDate: String? = null,
    @SerializedName("vosServer")
    val vosServer: String? = null,
    @SerializedName("vosName")
    val vosName: String? = null,
    @SerializedName("vosPwd")
    val vosPwd: String? = null,
    @SerializedName("warnCoin")
    val warnCoin: Int? = null,
    @SerializedName("limitCoin")
    val limitCoin: Int? = null
    )
