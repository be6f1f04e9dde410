/*
 * Holds the verification result response, judged passed only when both status strings match one
 * success constant.
 */
package com.brilator.xgphone.network.response.realname

import com.google.gson.annotations.SerializedName

/**
 * 获取结果/核验结果查询接口响应
 * code：200 接口成功；subCode：200 核验通过
 */
data class RealnameResultResponse(
    @SerializedName("code")
    val code: String?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("subCode")
    val subCode: String?
) {
    /**
     * A null code or subCode fails; code "200" with subCode "400" returns false.
     */
    fun isPassed(): Boolean = code == CODE_SUCCESS && subCode == CODE_SUCCESS

    companion object {
        const val CODE_SUCCESS = "200"
    }
}
