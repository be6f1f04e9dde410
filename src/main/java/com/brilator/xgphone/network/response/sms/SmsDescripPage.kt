/*
 * Gson-mapped paging metadata for a description list; every count is nullable, so null-check
 * before doing arithmetic.
 */
package com.brilator.xgphone.network.response.sms

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SmsDescripPage(
    @SerializedName("totalCount") val totalCount: Int? = null,
    @SerializedName("pageCount") val pageCount: Int? = null,
    @SerializedName("pageSize") val pageSize: Int? = null,
    @SerializedName("pageNumber") val pageNumber: Int? = null
) : Serializable
