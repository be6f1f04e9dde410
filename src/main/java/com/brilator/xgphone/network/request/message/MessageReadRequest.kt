/*
 * Holds the one integer id of the message to mark read.
 */
package com.brilator.xgphone.network.request.message

data class MessageReadRequest(
    val id: Int,
)
