package com.brilator.xgphone.network.response.alipay

import com.google.gson.annotations.SerializedName

/** 支付状态查询回应数据 */
data class AliPayQueryResponse(
        @SerializedName("state")
        val state: Int? = null,
        @SerializedName("payState")
        val payState: String? = null,
        @SerializedName("aliPayState")
        val aliPayState: String? = null,
        @SerializedName("isFirstPay")//是否为首次支付
        val isFirstPay :Boolean? = null )
