package com.brilator.xgphone.utils

import com.brilator.xgphone.model.ErrorCode

/**
 * 拨号弹窗映射工具类
 * 负责将错误代码转换为 ErrorCode
 */
object CallAlertDialogMapper {
    /**
     * 根据系统错误码字符串获取 ErrorCode
     * @param error 系统返回的错误码字符串
     * @param msg 系统返回的错误消息（保留参数以保持兼容性）
     * @return ErrorCode
     */
    fun getErrorCode(error: String?, msg: String = ""): ErrorCode {
        // msg is ignored, so the result depends only on the error string.
        return ErrorCode.fromErrorCode(error)
    }
}
