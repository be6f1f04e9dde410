/*
 * Holds the one integer id of the message to delete.
 */
package com.brilator.xgphone.network.request.message

data class MessageDeleteRequest(
    val id: Int,
)
