/*
 * Gson SerializedName pins each JSON key to its current property name, so renaming a property
 * keeps its key; every field has a default.
 */
package com.brilator.xgphone.network.request.phoneCall

import com.google.gson.annotations.SerializedName

data class TalkSceneAddRequest(
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("ct")
    val ct: String = "",
    @SerializedName("mt")
    val mt: String = "",
    @SerializedName("dis")
    val dis: Boolean = false
)
