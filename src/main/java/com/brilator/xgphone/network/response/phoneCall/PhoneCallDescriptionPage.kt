/*
 * Paging metadata; with no values it reports page 1 and a page size of 10.
 */
package com.brilator.xgphone.network.response.phoneCall

data class PhoneCallDescriptionPage(
    val totalCount: Int = 0,
    val pageCount: Int = 0,
    val pageSize: Int = 10,
    val pageNumber: Int = 1
)
