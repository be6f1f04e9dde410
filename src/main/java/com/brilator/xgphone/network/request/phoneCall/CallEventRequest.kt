/*
 * Carries one call event's data; only userId (null) and remark (empty) have defaults, so callers
 * supply everything else.
 */
package com.brilator.xgphone.network.request.phoneCall

data class CallEventRequest(
    val id: Int,
    val userId: Int? = null,
    val callStatus : Int,
    val callEvent : String,
    val eventTime : Long,
    val callCode : String,
    val callMsg : String,
    val startDate : String,
    val endDate : String,
    val remark : String = "",
    val vosCallId : String
)
