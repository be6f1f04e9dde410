/*
 * Holds one blacklist alert record, filled by Gson from the JSON keys named in the SerializedName
 * annotations. Its blocked state comes from the message text alone.
 */
package com.brilator.xgphone.network.response.phoneCall

import com.google.gson.annotations.SerializedName
import java.util.Locale

data class PhoneCallBlackAlertData(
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
     * Only an empty message or one equal to "success" in any case counts as not blocked. So
     * "Success" gives false, and "Account limited" gives true. Locale.ROOT keeps the lowercase
     * step the same on every device locale.
     */
    val isBlacklisted: Boolean
        get() = msg.isNotEmpty() && msg.lowercase(Locale.ROOT) != "success"
}
