/*
 * Requires phone and userId; only calledNumber is optional, defaulting to null.
 */
package com.brilator.xgphone.network.request.phoneCall

data class PhoneCallBlackAlertRequest(
    val calledNumber: String? = null,
    val phone: String,
    val userId: Int
)
