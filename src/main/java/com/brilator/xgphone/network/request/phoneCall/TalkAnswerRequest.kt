/*
 * Paged request; without arguments it asks for page 1 holding 10 entries.
 */
package com.brilator.xgphone.network.request.phoneCall

data class TalkAnswerRequest(
    val language: String = "",
    val pageNumber: Int = 1,
    val pageSize: Int = 10
)
