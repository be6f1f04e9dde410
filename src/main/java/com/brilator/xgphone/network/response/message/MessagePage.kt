package com.brilator.xgphone.network.response.message

/**
 * 消息列表分页信息
 */
data class MessagePage(
    val totalCount: Int = 0,
    val pageCount: Int = 0,
    val pageSize: Int = 1,
    val pageNumber: Int = 1
)
