/*
 * Constructor defaults give an empty page and an empty list.
 */
package com.brilator.xgphone.network.response.sms

data class SmsOrderData(
    val page: SmsOrderPage = SmsOrderPage(),
    val list: List<SmsOrderItem> = emptyList()
)
