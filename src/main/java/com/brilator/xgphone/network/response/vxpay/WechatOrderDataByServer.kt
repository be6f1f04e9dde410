package com.brilator.xgphone.network.response.vxpay

import com.google.gson.annotations.SerializedName

/**
 * 服务端返回的微信支付订单数据
 */
data class WechatOrderDataByServer(
    @SerializedName("outTradeNo") val outTradeNo:String? = null,
    @SerializedName("prepayId") val prepayId:String? = null,
    @SerializedName("appId") val appId:String? = null,
    @SerializedName("partnerId") val partnerId:String? = null,
    @SerializedName("packageValue") val packageValue:String? = null,
    @SerializedName("nonceStr") val nonceStr:String? = null,
    @SerializedName("timeStamp") val timeStamp:String? = null,
    @SerializedName("sign") val sign:String? = null
)
