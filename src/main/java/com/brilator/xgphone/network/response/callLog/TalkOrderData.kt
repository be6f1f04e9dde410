/*
 * Bundles one page of call log results: paging counters plus their items, defaulting to empty.
 */
package com.brilator.xgphone.network.response.callLog

data class TalkOrderData(
    val page: TalkOrderPage = TalkOrderPage(),
    val list: List<TalkOrderItem> = emptyList()
)
