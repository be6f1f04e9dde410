/*
 * Holds paging values, pageNumber 1 and pageSize 20 by default, with userId null unless set.
 */
package com.brilator.xgphone.network.request.coin

data class CoinPageRequest(
    val userId: Int? = null,
    val pageNumber: Int = 1,
    val pageSize: Int = 20,
)
