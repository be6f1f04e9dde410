/*
 * Gson model carrying only a show flag, which stays false when the key is missing.
 */
package com.brilator.xgphone.network.response.market

import com.google.gson.annotations.SerializedName

data class SimpleShowSetting(
        @SerializedName("show")
        val show: Boolean = false
)
