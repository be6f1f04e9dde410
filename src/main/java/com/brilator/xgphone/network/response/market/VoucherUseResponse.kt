/*
 * Holds the reply to a voucher use, with Gson mapping each JSON key to the property of the same
 * name.
 */
package com.brilator.xgphone.network.response.market

data class VoucherUseResponse(
    val voucherCode: String? = null,
    val result: String? = null,
    val type: String? = null,
    val value: Int? = null,
    val vipUnit: String? = null,
    val durationUnit: String? = null,
    val vipExpiryDate: String? = null,
)
