/*
 * Describes one entry of the IntegralProductData list, with nullable integer values and string
 * identifiers.
 */
package com.brilator.xgphone.network.response.market

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Implements Serializable like its IntegralProductData wrapper, so the list's elements can be
 * serialized along with it.
 */
data class IntegralProductItem(
    @SerializedName("vipValue")
    val vipValue: Int? = null,
    @SerializedName("pointValue")
    val pointValue: Int? = null,
    @SerializedName("pointVipId")
    val pointVipId: String? = null,
    @SerializedName("productId")
    val productId: String? = null,
    @SerializedName("vipUnit")
    val vipUnit: String? = null
) : Serializable
