/*
 * Gson-mapped response body pairing paging metadata with a list of items; either may be null.
 */
package com.brilator.xgphone.network.response.sms

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SmsDescripData(
    @SerializedName("page") val page: SmsDescripPage? = null,
    @SerializedName("list") val list: List<SmsDescripItem>? = null
) : Serializable
