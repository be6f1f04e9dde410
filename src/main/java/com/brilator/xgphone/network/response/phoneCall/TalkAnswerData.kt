/*
 * One page of TalkAnswerItem results with TalkWarnPromptPage paging; the list defaults to empty.
 */
package com.brilator.xgphone.network.response.phoneCall

data class TalkAnswerData(
    val page: TalkWarnPromptPage = TalkWarnPromptPage(),
    val list: List<TalkAnswerItem> = emptyList()
)
