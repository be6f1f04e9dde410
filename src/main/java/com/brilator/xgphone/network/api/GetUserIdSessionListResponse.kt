package com.brilator.xgphone.network.api

import com.google.gson.annotations.SerializedName

// ================== 响应数据 ==================

/**
 * 根据用户ID获取会话列表响应
 */
data class GetUserIdSessionListResponse(
    /** 响应状态码 */
    @SerializedName("code") val code: Int? = null,
    /** 是否成功 */
    @SerializedName("success") val success: Boolean? = null,
    /** 响应消息 */
    @SerializedName("message") val message: String? = null,
    /** 总条数 */
    @SerializedName("count") val count: String? = null,
    /** 会话列表 */
    @SerializedName("list") val list: List<SevenMoorSessionItem>? = null
)
