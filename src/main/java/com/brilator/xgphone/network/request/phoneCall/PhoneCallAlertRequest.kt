/*
 * Alert request built around calledNumber; phone and userId default to null.
 */
package com.brilator.xgphone.network.request.phoneCall

data class PhoneCallAlertRequest(
    val calledNumber: String,
    val phone: String? = null,
    val userId: Int? = null
)
