/*
 * Groups one page object with its description items, each with a default value.
 */
package com.brilator.xgphone.network.response.phoneCall

data class PhoneCallDescriptionData(
    val page: PhoneCallDescriptionPage = PhoneCallDescriptionPage(),
    val list: List<PhoneCallDescriptionItem> = emptyList()
)
