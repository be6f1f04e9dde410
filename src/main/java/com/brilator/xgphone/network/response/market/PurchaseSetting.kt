/*
 * Gson model for the market purchase settings, pairing a show flag with optional "free" and
 * "normal" products.
 */
package com.brilator.xgphone.network.response.market

import com.google.gson.annotations.SerializedName

data class PurchaseSetting(
        @SerializedName("show")
        val show: Boolean = false,
        @SerializedName("free")
        val free: PurchaseProduct? = null,
        @SerializedName("normal")
        val normal: PurchaseProduct? = null
)
