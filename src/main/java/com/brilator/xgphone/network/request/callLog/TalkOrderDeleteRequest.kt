/*
 * Holds the one integer id of the talk order to delete.
 */
package com.brilator.xgphone.network.request.callLog

data class TalkOrderDeleteRequest(
    val id: Int,
)
