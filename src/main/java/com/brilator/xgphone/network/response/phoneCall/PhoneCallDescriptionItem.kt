/*
 * Model of one phone-call description entry; every property has a default, with dis set to true.
 */
package com.brilator.xgphone.network.response.phoneCall

data class PhoneCallDescriptionItem(
    val text: String = "",
    val language: String = "",
    val style: String = "",
    val id: Int = 0,
    val ct: String = "",
    val mt: String = "",
    val dis: Boolean = true
)
