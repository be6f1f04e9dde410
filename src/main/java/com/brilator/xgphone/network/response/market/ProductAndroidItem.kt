/*
 * Describes one purchasable product that Gson parses from JSON, with prices given both as Double
 * values and as preformatted strings.
 */
package com.brilator.xgphone.network.response.market

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Implementing Serializable lets whole instances be written with Java serialization. Every field
 * is nullable and defaults to null, so any absent key stays null and callers must check before
 * use.
 */
data class ProductAndroidItem(
    @SerializedName("type") val type: String? = null,
    @SerializedName("productType") val productType: String? = null,
    @SerializedName("priceType") val priceType: String? = null,
    @SerializedName("buyType") val buyType: String? = null,
    @SerializedName("productId") val productId: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("price") val price: Double? = null,
    @SerializedName("originalPrice") val originalPrice: Double? = null,
    @SerializedName("priceStr") val priceStr: String? = null,
    @SerializedName("originalPriceStr") val originalPriceStr: String? = null,
    @SerializedName("cycleUnit") val cycleUnit: String? = null,
    @SerializedName("coin") val coin: Int? = null,
    @SerializedName("idx") val idx: Int? = null,
    @SerializedName("tst") val tst: Boolean? = null,
    @SerializedName("tagText") val tagText: String? = null // 标签
) : Serializable
