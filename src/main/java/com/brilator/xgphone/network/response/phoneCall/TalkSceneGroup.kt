/*
 * Groups TalkSceneItem entries under a numeric type and its typeName.
 */
package com.brilator.xgphone.network.response.phoneCall

import com.google.gson.annotations.SerializedName

data class TalkSceneGroup(
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("typeName")
    val typeName: String = "",
    @SerializedName("sceneList")
    val sceneList: List<TalkSceneItem> = emptyList()
)
