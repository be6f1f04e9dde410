/*
 * Carries one purchasable product from JSON via Gson. Unlike ProductAndroidItem, price and
 * originalPrice are Int here.
 */
package com.brilator.xgphone.network.response.market

import com.google.gson.annotations.SerializedName

/**
 * Not Serializable, and freeDay arrives as a string; fields missing from the JSON stay null.
 */
data class PurchaseProduct(
    @SerializedName("productId") val productId: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("promotionType") val promotionType: String? = null,
    @SerializedName("freeDay") val freeDay: String? = null,
    @SerializedName("price") val price: Int? = null,
    @SerializedName("originalPrice") val originalPrice: Int? = null,
    @SerializedName("priceStr") val priceStr: String? = null,
    @SerializedName("originalPriceStr") val originalPriceStr: String? = null,
    @SerializedName("cycleUnit") val cycleUnit: String? = null
)
