/*
 * Paging counters for warning prompts, defaulting to page 1 with size 1, not 10 as in
 * TalkScenePage.
 */
package com.brilator.xgphone.network.response.phoneCall

data class TalkWarnPromptPage(
    val totalCount: Int = 0,
    val pageCount: Int = 0,
    val pageSize: Int = 1,
    val pageNumber: Int = 1
)
