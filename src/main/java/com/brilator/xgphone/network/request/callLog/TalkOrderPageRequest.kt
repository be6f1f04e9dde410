/*
 * Holds paging values, pageNumber 1 and pageSize 10 by default, plus userId, language and
 * tenantId, which are null unless set.
 */
package com.brilator.xgphone.network.request.callLog

data class TalkOrderPageRequest(
    val pageNumber: Int = 1,
    val pageSize: Int = 10,
    val userId: Int? = null,
    val language: String? = null,
    val tenantId: String? = null,
)
