/*
 * One points history entry: date as text and milliseconds, value, type.
 */
package com.brilator.xgphone.network.response.points

data class IntegralHistoryItem(
    val date: String = "",
    val dateMs: Long = 0,
    val value: Int = 0,
    val type: String = ""
)
