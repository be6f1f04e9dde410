/*
 * One page of TalkSceneItem results with TalkScenePage paging; the list defaults to empty.
 */
package com.brilator.xgphone.network.response.phoneCall

data class TalkSceneData(
    val page: TalkScenePage = TalkScenePage(),
    val list: List<TalkSceneItem> = emptyList()
)
