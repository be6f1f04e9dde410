/*
 * Pairs a CoinPageInfo with its CoinItem list; by default both are empty values.
 */
package com.brilator.xgphone.network.response.coin

data class CoinPageData(

    val page: CoinPageInfo = CoinPageInfo(),

    val list: List<CoinItem> = emptyList()
)
