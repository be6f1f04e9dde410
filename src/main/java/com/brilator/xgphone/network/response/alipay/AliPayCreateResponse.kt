package com.brilator.xgphone.network.response.alipay

import com.google.gson.annotations.SerializedName

/** 创建支付回应数据 */
data class AliPayCreateResponse(
        @SerializedName("outTradeNo")
        val outTradeNo: String? = null,
        @SerializedName("orderStr")
        val orderInfo: String? = null)
