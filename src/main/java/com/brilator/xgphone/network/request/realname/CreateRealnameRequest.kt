/*
 * Request body whose three required strings Gson writes under the keys certName, certNo and
 * metaInfo.
 */
package com.brilator.xgphone.network.request.realname

import com.google.gson.annotations.SerializedName

data class CreateRealnameRequest(
    @SerializedName("certName")
    val certName: String,
    @SerializedName("certNo")
    val certNo: String,
    @SerializedName("metaInfo")
    val metaInfo: String
)
