package com.brilator.xgphone.network.request.alipay

import com.google.gson.annotations.SerializedName

/**
 * 支付宝支付创建请求
 */
data class AliPayCreateRequest(
    @SerializedName("productId")
    val productId: String
)
