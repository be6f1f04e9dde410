/*
 * Gson model of a phone call alert reply that carries every PhoneCallAlertData field plus time and
 * blackType, and converts itself into that narrower type.
 */
package com.brilator.xgphone.network.response.phoneCall

import com.google.gson.annotations.SerializedName

data class PhoneCallAlertResponse (
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("msg")
    val msg: String = "",
    @SerializedName("recoveryDate")
    val recoveryDate: String? = null,
    @SerializedName("time")
    val time: String? = null,
    @SerializedName("vosServer")
    val vosServer: String? = null,
    @SerializedName("vosName")
    val vosName: String? = null,
    @SerializedName("vosPwd")
    val vosPwd: String? = null,
    @SerializedName("warnCoin")
    val warnCoin: Int? = null,
    @SerializedName("limitCoin")
    val limitCoin: Int? = null,
    @SerializedName("blackType")
    val blackType: Int? = null
){  //将PhonecallAlertResponse提取phonecallData
    fun toPhoneCallAlertData():PhoneCallAlertData{
        // Values are passed by position in PhoneCallAlertData's constructor order, and time and
        // blackType are dropped. Reordering either class's same-typed parameters would swap values
        // without a compile error.
        return PhoneCallAlertData(id,msg,recoveryDate,vosServer,vosName, vosPwd, warnCoin,limitCoin)
    }
    }
