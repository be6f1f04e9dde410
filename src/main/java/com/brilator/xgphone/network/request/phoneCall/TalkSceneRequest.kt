/*
 * Paging request whose defaults select the first page of 10 items.
 */
package com.brilator.xgphone.network.request.phoneCall

data class TalkSceneRequest(
    val language: String = "",
    val pageNumber: Int = 1,
    val pageSize: Int = 10
)
