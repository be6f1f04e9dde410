/*
 * Gson model for two nullable trial counts, read from the keys "trialCnt" and "trialCnt2".
 */
package com.brilator.xgphone.network.response.market

import com.google.gson.annotations.SerializedName

data class TrialSetting(
        @SerializedName("trialCnt")
        val trialCnt: Int? = null,
        @SerializedName("trialCnt2")
        val trialCnt2: Int? = null
)
