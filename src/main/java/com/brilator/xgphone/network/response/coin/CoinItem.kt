/*
 * Holds one coin record; a no-argument instance has zero numbers, empty strings and dis set to
 * true.
 */
package com.brilator.xgphone.network.response.coin

data class CoinItem(
    val userId: Int = 0,

    val qtyChange: Int = 0,

    val type: String = "",

    val src: String = "",

    val coinDate: String = "",

    val typeDesc: String = "",

    val id: Int = 0,

    val ct: String = "",

    val mt: String = "",

    val dis: Boolean = true
)
