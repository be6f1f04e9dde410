/*
 * Paged query whose defaults ask for page 1 with 10 items.
 */
package com.brilator.xgphone.network.request.phoneCall

data class PhoneCallDescriptionRequest(
    val language: String = "",
    val pageNumber: Int = 1,
    val pageSize: Int = 10
)
