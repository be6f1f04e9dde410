/*
 * Request body in which every field is nullable and defaults to null, so a caller sets only the
 * fields it needs by name and leaves the rest unset.
 */
package com.brilator.xgphone.network.request.sms

data class SmsOrderAddRequest(
    val userId: Int? = null,
    val content: String? = null,

    val receivePhone: String? = null,

    val sendName: String? = null,
    val status: Int? = null,

    val code: String? = null,

    val requestId: String? = null,

    val sendPhone: String? = null,

    val showType: Int? = null,

    val tenantId: Int? = null,

    val isWhite: Boolean? = null,

    val id: Int? = null,

    val ct: String? = null,

    val mt: String? = null,

    val dis: Boolean? = null
)
