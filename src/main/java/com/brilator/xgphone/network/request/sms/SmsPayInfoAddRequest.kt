/*
 * Carries the fields for adding SMS payment info; every field is nullable and defaults to null.
 */
package com.brilator.xgphone.network.request.sms

data class SmsPayInfoAddRequest(
    val userId: Int? = null,
    val productId: Int? = null,
    val smsCount: Int? = null,
    val tenantId: Int? = null,
    val id: Int? = null,
    val ct: String? = null,
    val mt: String? = null,
    val dis: Boolean? = null
)
