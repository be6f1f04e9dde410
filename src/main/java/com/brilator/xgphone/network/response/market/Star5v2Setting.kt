/*
 * Gson model for a settings block of day counts, usage counts, flags and a Reward, all nullable
 * except show.
 */
package com.brilator.xgphone.network.response.market

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin emits a no-argument constructor and Gson
 * keeps these defaults for missing keys: show becomes false and the rest stay null.
 */
data class Star5v2Setting(
        @SerializedName("show")
        val show: Boolean = false,
        @SerializedName("delayDays")
        val delayDays: Int? = null,
        @SerializedName("intervalDays")
        val intervalDays: Int? = null,
        @SerializedName("reward")
        val reward: Reward? = null,
        @SerializedName("useDays")
        val useDays: Int? = null,
        @SerializedName("useCnt")
        val useCnt: Int? = null,
        @SerializedName("subNth")
        val subNth: Int? = null,
        @SerializedName("share")
        val share: Boolean? = null,

        /**未订阅用户参数 */
        @SerializedName("novipFuncUseCnt")
        val novipFuncUseCnt: Int? = null,
        @SerializedName("vipFuncUseCnt")
        val vipFuncUseCnt: Int? = null,
        @SerializedName("subUpgrade")
        val subUpgrade: Boolean? = null
)
