/*
 * Holds one warning prompt text and its orderNum; every property has a default, with dis
 * defaulting to true.
 */
package com.brilator.xgphone.network.response.phoneCall

data class TalkWarnPromptItem(
    val text: String = "",
    val orderNum: Int = 0,
    val id: Int = 0,
    val ct: String = "",
    val mt: String = "",
    val dis: Boolean = true,
)
