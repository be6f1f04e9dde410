/*
 * Pairs warning prompt items with their paging info; by default the list is empty.
 */
package com.brilator.xgphone.network.response.phoneCall

data class TalkWarnPromptData(
    val page: TalkWarnPromptPage= TalkWarnPromptPage(),
    val list: List<TalkWarnPromptItem> = emptyList(),
)
