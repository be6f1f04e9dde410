/*
 * Holds one talk scene record; every property has a default, with dis defaulting to true.
 */
package com.brilator.xgphone.network.response.phoneCall

data class TalkSceneItem(
    val type: Int = 0,
    val title: String = "",
    val id: Int = 0,
    val ct: String = "",
    val mt: String = "",
    val dis: Boolean = true,
)
