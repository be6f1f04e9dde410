/*
 * Top-level wrapper whose data property defaults to a default-constructed
 * PhoneCallDescriptionData.
 */
package com.brilator.xgphone.network.response.phoneCall

data class PhoneCallDescriptionResponse(
    val data: PhoneCallDescriptionData = PhoneCallDescriptionData()
)
