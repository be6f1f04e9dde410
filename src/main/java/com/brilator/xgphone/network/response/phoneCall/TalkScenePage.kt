/*
 * Paging counters for a talk scene list, defaulting to page 1 with size 10.
 */
package com.brilator.xgphone.network.response.phoneCall

data class TalkScenePage(
    val totalCount: Int = 0,
    val pageCount: Int = 0,
    val pageSize: Int = 10,
    val pageNumber: Int = 1,
)
