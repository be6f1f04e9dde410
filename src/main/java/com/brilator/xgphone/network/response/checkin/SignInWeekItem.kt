/*
 * Holds one week entry's values; defaults give an empty date and zero numbers.
 */
package com.brilator.xgphone.network.response.checkin

data class SignInWeekItem(

    val date: String = "",

    val week: Int = 0,

    val integral: Int = 0,

    val state: Int = 0,

    val seq: Int = 0
)
