package com.brilator.xgphone.network.response.realname

import com.google.gson.annotations.SerializedName

/**
 * 身份核验信息初始化 - API 返回结构
 */
data class CreateRealnameResponse(
    @SerializedName("data")
    val data: CreateRealnameData?,
    @SerializedName("tenantId")
    val tenantId: Int?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("error")
    val error: String?,
    @SerializedName("time")
    val time: String?
)
