/*
 * Request body holding a required list of integer ids; nothing here stops the list being empty.
 */
package com.brilator.xgphone.network.request.sms

data class SmsOrderDeleteBatchRequest (
    val idList: List<Int>
)
