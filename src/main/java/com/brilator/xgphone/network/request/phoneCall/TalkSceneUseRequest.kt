/*
 * Request body that Gson serializes to a single "id" field, defaulting to 0.
 */
package com.brilator.xgphone.network.request.phoneCall

import com.google.gson.annotations.SerializedName

data class TalkSceneUseRequest(
    @SerializedName("id")
    val id: Int = 0
)
