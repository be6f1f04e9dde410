/*
 * Points balance plus VIP expiry date as text and milliseconds, defaulting to zero.
 */
package com.brilator.xgphone.network.response.points

data class IntegralPayData(
    val point: Int = 0,
    val vipExpiryDate: String = "",
    val vipExpiryDateMs: Long = 0
)
