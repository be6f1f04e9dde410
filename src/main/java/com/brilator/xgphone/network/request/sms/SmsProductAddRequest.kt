/*
 * Carries the fields for adding an SMS product; any of them may be left null.
 */
package com.brilator.xgphone.network.request.sms

data class SmsProductAddRequest(
    val coin: Int? = null,
    val smsCount: Int? = null,
    val expireDay: Int? = null,
    val tenantId: Int? = null,
    val id: Int? = null
)
