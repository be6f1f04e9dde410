/*
 * Wraps a list of IntegralProductItem entries plus page data, and supports Java serialization.
 */
package com.brilator.xgphone.network.response.market

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Because page is typed Any?, Gson fills it with its own generic map, list or primitive types.
 */
data class IntegralProductData(
    @SerializedName("list")
    val list: List<IntegralProductItem>? = null,
    @SerializedName("page")
    val page: Any? = null
) : Serializable
