package com.brilator.xgphone.network.model

/**
 * API 基础响应（status 1=成功，非 1 时 error 为提示信息）
 *
 * @param data 业务数据
 * @param tenantId 租户 ID（可选）
 * @param status 状态码：1=成功
 * @param error 错误信息
 * @param time 时间戳
 */
data class BaseResponse<T>(
    val data: T? = null,
    val tenantId: Int? = null,
    val status: Int? = null,
    val error: String? = null,
    val time: String? = null
) {
    /**
     * A null status, or any status other than 1, counts as failure.
     */
    val isSuccess: Boolean @JvmName("successStatus") get() = status == 1
    fun isSuccess(): Boolean = isSuccess
    /**
     * A missing error gives an empty string, never null.
     */
    val errorMessage: String @JvmName("errorText") get() = error ?: ""
    fun getErrorMessage(): String = errorMessage
    @Deprecated("使用 status 替代", ReplaceWith("status"))
    val code: Int? get() = status
    @Deprecated("使用 error 替代", ReplaceWith("error"))
    val message: String? get() = error
}
