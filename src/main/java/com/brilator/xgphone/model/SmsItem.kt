/*
 * Holds one SMS message with its sender name, number, text, date and number display setting.
 */
package com.brilator.xgphone.model

data class SmsItem(
    val id: Int = 0,
    val name: String,
    val phoneNumber: String,
    val content: String,
    val date: String,
    val numberDisplayOption: NumberDisplayOption
)
