/*
 * Holds one message's title, content and time, where unread is the only field that can change.
 */
package com.brilator.xgphone.model

data class MessageItem(
    val id: Int = 0,
    val title: String,
    val content: String,
    val time: String,
    var unread: Boolean = false,
    val dis: Boolean = false
)
