/*
 * Maps a JSON settings object into nullable fields. Because state is an Int?, a missing key stays
 * null and is not read as zero.
 */
package com.brilator.xgphone.network.response.market

import com.google.gson.annotations.SerializedName

data class CustomerService7MoorSetting(
    @SerializedName("h5Url")
    val h5Url: String? = null,
    @SerializedName("accountId")
    val accountId: String? = null,
    @SerializedName("secret")
    val secret: String? = null,
    @SerializedName("uid")
    val uid: String? = null,
    @SerializedName("state")
    val state: Int? = null
)
