/*
 * Holds paging values for SMS products, starting at page 1 with size 10.
 */
package com.brilator.xgphone.network.request.sms

data class SmsProductPageRequest(
    val pageNumber: Int = 1,
    val pageSize: Int = 10,
    val language: String? = null
)
