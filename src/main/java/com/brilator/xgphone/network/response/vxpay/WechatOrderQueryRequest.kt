package com.brilator.xgphone.network.response.vxpay

import com.google.gson.annotations.SerializedName

/**
 * 微信
 */
data class WechatOrderQueryRequest (
    @SerializedName("outTradeNo") val outTradeNo:String,
    @SerializedName("updateFromWx") val updateFromWx:Boolean = true
)
