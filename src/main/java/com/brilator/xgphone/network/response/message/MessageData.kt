package com.brilator.xgphone.network.response.message

import com.brilator.xgphone.model.MessageItem

/**
 * 消息列表数据：分页信息与消息列表
 */
data class MessageData(
    val page: MessagePage = MessagePage(),
    val list: List<MessageItem> = emptyList()
)
