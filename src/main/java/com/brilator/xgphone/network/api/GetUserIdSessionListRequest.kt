package com.brilator.xgphone.network.api

import com.google.gson.annotations.SerializedName

// ================== 请求参数 ==================

/**
 * 根据用户ID获取会话列表请求参数
 */
data class GetUserIdSessionListRequest(
    /** 用户ID */
    @SerializedName("userId") val userId: String,
    /** 页码，默认1 */
    @SerializedName("page") val page: Int = 1,
    /** 每页数量，默认10 */
    @SerializedName("limit") val limit: Int = 10
)
