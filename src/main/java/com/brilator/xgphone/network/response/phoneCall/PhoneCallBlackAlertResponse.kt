/*
 * Reads the blacklist alert reply through Gson, with the same keys and fields as
 * PhoneCallBlackAlertData, and can copy itself into that type. Both types share the same blocked
 * check, so they agree for the same message.
 */
package com.brilator.xgphone.network.response.phoneCall

import com.google.gson.annotations.SerializedName
import java.util.Locale

data class PhoneCallBlackAlertResponse(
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
    val limitCoin: Int? = null,
    @SerializedName("limitHoursBegin")
    val limitHoursBegin: Int? = null,
    @SerializedName("limitHoursEnd")
    val limitHoursEnd: Int? = null,
    @SerializedName("blackType")
    val blackType: Int? = null
) {
    /**
     * Same rule as PhoneCallBlackAlertData.isBlacklisted. An empty msg or "SUCCESS" gives false,
     * and any other text gives true, whatever the other fields hold.
     */
    val isBlacklisted: Boolean
        get() = msg.isNotEmpty() && msg.lowercase(Locale.ROOT) != "success"

    /**
     * Copies each of the eleven constructor fields by name. isBlacklisted is not passed, because
     * the new object works it out again from msg.
     */
    fun toPhoneCallBlackAlertData(): PhoneCallBlackAlertData {
        return PhoneCallBlackAlertData(
            id = id,
            msg = msg,
            recoveryDate = recoveryDate,
            vosServer = vosServer,
            vosName = vosName,
            vosPwd = vosPwd,
            warnCoin = warnCoin,
            limitCoin = limitCoin,
            limitHoursBegin = limitHoursBegin,
            limitHoursEnd = limitHoursEnd,
            blackType = blackType
        )
    }
}
