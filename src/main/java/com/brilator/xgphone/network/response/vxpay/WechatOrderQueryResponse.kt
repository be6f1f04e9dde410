package com.brilator.xgphone.network.response.vxpay

import com.google.gson.annotations.SerializedName

/**
 * 微信
 */
data class WechatOrderQueryResponse (
    @SerializedName("state") val state:Int? = null,
    @SerializedName("payState") val payState:String? = null,
    @SerializedName("wxPayState") val wxPayState:String? = null,
    @SerializedName("isFirstPay") val isFirstPay:Boolean? = null
)
