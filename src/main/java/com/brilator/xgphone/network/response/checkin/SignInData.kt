/*
 * Holds sign-in counters and a list of SignInWeekItem entries; defaults give zeros and an empty
 * list.
 */
package com.brilator.xgphone.network.response.checkin

data class SignInData(
    val count: Int = 0,

    val state: Int = 0,

    val point: Int = 0,

    val weeks: List<SignInWeekItem> = emptyList()
)
