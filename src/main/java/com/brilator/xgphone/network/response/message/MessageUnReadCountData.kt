package com.brilator.xgphone.network.response.message

/**
 * 未读消息数据：未读数量，以及需要弹出提示的消息标题和内容
 */
data class MessageUnReadCountData(
    val count: Int = 0,
    val title: String? = null,
    val content: String? = null
)
