/*
 * Wraps a points history response as a list, defaulting to empty.
 */
package com.brilator.xgphone.network.response.points

data class IntegralHistoryData(
    val list: List<IntegralHistoryItem> = emptyList()
)
