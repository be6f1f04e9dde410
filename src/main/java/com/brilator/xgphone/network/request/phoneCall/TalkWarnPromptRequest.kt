/*
 * Paging request with a language filter; defaults ask for page 1 holding one item.
 */
package com.brilator.xgphone.network.request.phoneCall

data class TalkWarnPromptRequest(
    val language: String = "",
    val pageNumber: Int = 1,
    val pageSize: Int = 1
)
