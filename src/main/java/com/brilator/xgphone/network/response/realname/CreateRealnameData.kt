package com.brilator.xgphone.network.response.realname

import com.google.gson.annotations.SerializedName

/**
 * 身份核验信息初始化 - 返回数据中的 data 字段
 */
data class CreateRealnameData(
    @SerializedName("certifyId")
    val certifyId: String
)
