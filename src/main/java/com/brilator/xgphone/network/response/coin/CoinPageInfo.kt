/*
 * Holds paging counts; defaults give zero totals, pageSize 20 and pageNumber 1.
 */
package com.brilator.xgphone.network.response.coin

data class CoinPageInfo(

    val totalCount: Int = 0,

    val pageCount: Int = 0,

    val pageSize: Int = 20,

    val pageNumber: Int = 1
)
