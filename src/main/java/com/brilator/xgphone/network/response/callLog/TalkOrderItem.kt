/*
 * Holds one call record: the numbers involved, timing and charge figures, a status code and a
 * recording link.
 */
package com.brilator.xgphone.network.response.callLog

/**
 * Every field has a default, so it can be built with no arguments; only ct and mt default to null.
 */
data class TalkOrderItem(
    val id: Int = 0,
    val callingNumber: String = "",
    val calledNumber: String = "",
    val privacyNumber: String = "",
    val endDate: String = "",
    val duration: Int = 0,
    val chargeDuration: Int = 0,
    val chargeCoin: Int = 0,
    val status: Int = 0,
    val recordUrl: String = "",
    val ct: String? = null,
    val mt: String? = null
)
