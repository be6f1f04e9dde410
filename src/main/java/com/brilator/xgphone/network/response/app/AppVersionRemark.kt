/*
 * Gson fills each field from the JSON key of the same name, and any key missing from the JSON
 * leaves its field null.
 */
package com.brilator.xgphone.network.response.app

import com.google.gson.annotations.SerializedName

data class AppVersionRemark(
        @SerializedName("id")
        val id: Int? = null,
        @SerializedName("appVersionId")
        val appVersionId: Int? = null,
        @SerializedName("remark")
        val remark: String? = null,
        @SerializedName("num")
        val num: Int? = null)
