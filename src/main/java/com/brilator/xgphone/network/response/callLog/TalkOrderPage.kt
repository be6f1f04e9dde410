/*
 * Paging counters for call log results; defaults mean page 1, size 1, zero entries.
 */
package com.brilator.xgphone.network.response.callLog

data class TalkOrderPage(
    val totalCount: Int = 0,
    val pageCount: Int = 0,
    val pageSize: Int = 1,
    val pageNumber: Int = 1
)
