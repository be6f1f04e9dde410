/*
 * Holds paging values for SMS payment info, starting at page 1 with size 10.
 */
package com.brilator.xgphone.network.request.sms

data class SmsPayInfoPageRequest(
    val pageNumber: Int = 1,
    val pageSize: Int = 10,
    val language: String? = null
)
