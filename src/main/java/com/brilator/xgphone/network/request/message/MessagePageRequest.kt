/*
 * Holds paging values, pageNumber 1 and pageSize 10 by default, with userId and state null unless
 * set.
 */
package com.brilator.xgphone.network.request.message

data class MessagePageRequest(
    val userId: Int? = null,
    val state: Int? = null,
    val pageNumber: Int = 1,
    val pageSize: Int = 10,
)
