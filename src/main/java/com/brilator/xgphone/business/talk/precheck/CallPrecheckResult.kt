package com.brilator.xgphone.business.talk.precheck

import com.brilator.xgphone.model.ErrorCode

/**
 * 密封类：包装呼叫预检结果，含放行或阻断的各类特化情形数据，准确承载预检结果
 */
sealed class CallPrecheckResult {

    /**
     * 放行外拨，带呼叫信息（如 VoS 配置等参数）
     */
    data class Allowed(
        val id: Int? = null,
        val vosServer: String? = null,
        val vosName: String? = null,
        val vosPwd: String? = null,
        val showLowCoinsWarning: Boolean = false
    ) : CallPrecheckResult()

    /**
     * 拦截外拨，并带上提示消息及原因码
     */
    data class Blocked(
        val type: BlockType,
        val message: String? = null,
        val errorCode: ErrorCode? = null,
        val rawErrorCode: String? = null,
        val time: String? = null,
        val recoveryDate: String? = null,
        val blackType: Int = 1
    ) : CallPrecheckResult()
}
