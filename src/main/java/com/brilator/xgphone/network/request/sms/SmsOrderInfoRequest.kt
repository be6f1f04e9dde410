package com.brilator.xgphone.network.request.sms

/**短信详情*/
data class SmsOrderInfoRequest(
    val id: Int
)
