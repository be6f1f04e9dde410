/*
 * Holds paging and filter values for a page of SMS orders; any filter left null stays unset.
 */
package com.brilator.xgphone.network.request.sms

data class SmsOrderPageRequest(
    val pageNumber: Int = 1,
    val pageSize: Int = 10,
    val userId: Int? = null,
    val receivePhone: String? = null,
    val language: String? = null,
    val tenantId: String? = null
)
