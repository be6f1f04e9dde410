package com.brilator.xgphone.model

import android.content.Context
import com.brilator.xgphone.R

/**
 * 错误码枚举
 * 支持直接匹配和按前缀匹配带附加信息的错误码
 */
enum class ErrorCode(
    val code: String,
    val messageResId: Int
) {
    /** 无权限 */
    NO_PERMISSION("NO_PERMISSION", R.string.error_no_permission),
    
    /** 状态不合法 */
    STATE_INVALID("STATE_INVALID", R.string.error_state_invalid),
    
    /** 登录状态无效 */
    LOGIN_STATE_INVALID("LOGIN_STATE_INVALID", R.string.error_login_state_invalid),
    
    /** 短信验证码错误（未知或已过期） */
    SMS_CODE_WRONG("SMS_CODE_WRONG", R.string.error_sms_code_wrong),
    
    /** 邮箱验证码错误（未知、已过期或已使用） */
    MAIL_CODE_WRONG("MAIL_CODE_WRONG", R.string.error_mail_code_wrong),
    
    /** 短时间重复请求 */
    FREQ_LIMIT("FREQ_LIMIT", R.string.error_freq_limit),
    
    /** 用户已参加过活动（邀请） */
    CAMPAIGN_INVITE_DUP("CAMPAIGN_INVITE_DUP", R.string.error_campaign_invite_dup),
    
    /** 活动码错误 */
    CAMPAIGN_INVALID_CODE("CAMPAIGN_INVALID_CODE", R.string.error_campaign_invalid_code),
    
    /** 超过活动有效期或活动名额已满 */
    CAMPAIGN_END("CAMPAIGN_END", R.string.error_campaign_end),
    
    /** 没有评价送积分活动 */
    NO_POINT("NO_POINT", R.string.error_no_point),
    HTTP_ERROR("HTTP_ERROR", R.string.error_http_error),
    
    /** 兑换纯粹活动码已被使用 */
    DHHY_USED("DHHY_USED", R.string.error_dhhy_used),
    
    /** 密码错误 */
    PASSWORD_ERROR("PASSWORD_ERROR", R.string.error_password_error),
    
    /** 稍后重试 */
    ACCOUNT_PASSWORD_ERROR("ACCOUNT_PASSWORD_ERROR", R.string.error_account_password_error),
    
    /** 邮箱已被注册 */
    MAIL_USED("MAIL_USED", R.string.error_mail_used),
    
    /** 注册后不能给自己打分 */
    IS_SELF("IS_SELF", R.string.error_is_self),
    
    /** 已经评论过，不可重复给与 5 分好评 */
    STAR5_DUP("STAR5_DUP", R.string.error_star5_dup),
    
    /** 同一设备只能签到一次 */
    SIGN_DUP("SIGN_DUP", R.string.error_sign_dup),
    
    /** 您已申请邀请码，不可重复申请 */
    INVITE_DUP("INVITE_DUP", R.string.error_invite_dup),
    
    /** 无效的邀请码 */
    INVITE_CODE("INVITE_CODE", R.string.error_invite_code),
    
    /** 自己的邀请码 */
    INVITE_SELF("INVITE_SELF", R.string.error_invite_self),
    
    /** 与 App Store 不联通，请重试 */
    PAY_SUBSCRIBE_FAILED("PAY_SUBSCRIBE_FAILED", R.string.error_pay_subscribe_failed),
    
    /** 与 App Store 不联通，请重试 */
    PAY_RESTORE_FAILED("PAY_RESTORE_FAILED", R.string.error_pay_restore_failed),
    
    /** 您的 Apple ID 没有购买过专业版会员 */
    PAY_RESTORE_NO("PAY_RESTORE_NO", R.string.error_pay_restore_no),
    
    /** 由于您的专业版到期时间已过很久，不能恢复 */
    PAY_RESTORE_EXPIRED("PAY_RESTORE_EXPIRED", R.string.error_pay_restore_expired),
    
    /** 电话被占用 */
    PHONE_USED("PHONE_USED", R.string.error_phone_used),
    
    /** 电话为空 */
    PHONE_EMPTY("PHONE_EMPTY", R.string.error_phone_empty),
    
    /** 电话被封禁(手动封禁) */
    PHONE_LIMIT("PHONE_LIMIT", R.string.error_phone_limit),
    
    /** 号码为黑 */
    PHONE_BLACK("PHONE_BLACK", R.string.error_phone_black),
    
    /** 警告电话 */
    PHONE_WARNING("PHONE_WARNING", R.string.error_phone_warning),
    
    /** 电话小黄单 */
    PHONE_INFO("PHONE_INFO", R.string.error_phone_limit),
    
    /** 外呼过于频繁 */
    PHONE_OFTEN_CALL("PHONE_OFTEN_CALL", R.string.error_phone_often_call),
    
    /** 今日对任意号码外呼号码数超过上限（日对任意限制） */
    PHONE_OFTEN_CALL_DAILY_TOTAL("PHONE_OFTEN_CALL_DAILY_TOTAL", R.string.error_phone_often_call),
    
    /** 今日对同一号码外呼次数超过上限（日同号限制） */
    PHONE_OFTEN_CALL_SAME_DAILY("PHONE_OFTEN_CALL_SAME_DAILY", R.string.error_phone_often_call),
    
    /** 本周对同一号码外呼次数超过上限（周同号限制） */
    PHONE_OFTEN_CALL_SAME_WEEKLY("PHONE_OFTEN_CALL_SAME_WEEKLY", R.string.error_phone_often_call),
    
    /** 当前线路繁忙，请更换线路或过段时间再试 */
    PHONE_OFTEN_CALL_LINE_BUSY("PHONE_OFTEN_CALL_LINE_BUSY", R.string.error_phone_often_call),
    
    /** 呼叫过于频繁，请更换线路 */
    PHONE_OFTEN_CALL_FREQUENTLY("PHONE_OFTEN_CALL_FREQUENTLY", R.string.error_phone_often_call),
    
    /** 所有线路维护中，暂时无法使用 */
    PHONE_LIMIT_MAINTENANCE("PHONE_LIMIT_MAINTENANCE", R.string.error_phone_limit),
    
    /** 账号封号 */
    PHONE_LIMIT_ACCOUNT_BANNED("PHONE_LIMIT_ACCOUNT_BANNED", R.string.error_phone_limit),
    
    /** 金币不足、金币余额较少 */
    NOT_ENOUGH_COIN_LOW("NOT_ENOUGH_COIN_LOW", R.string.error_not_enough_coin),
    
    /** 金币不足，可用 0 个金币 */
    NOT_ENOUGH_COIN_NONE("NOT_ENOUGH_COIN_NONE", R.string.error_not_enough_coin),
    
    /** 此号码已认证 */
    DELETE_USER_DID_VALID("DELETE_USER_DID_VALID", R.string.error_delete_user_did_valid),
    
    /** 未找到对应的租户id */
    TENANT_ID_NOT_FOUND("TENANT_ID_NOT_FOUND", R.string.error_tenant_id_not_found),
    
    /** 操作失败 */
    FAILED("FAILED", R.string.error_failed),
    
    /** 登录失败 */
    LOGIN_FAILED("LOGIN_FAILED", R.string.error_login_failed_simple),
    
    /** 参数错误 */
    PARAM_ERROR("PARAM_ERROR", R.string.error_param_error),
    
    /** 签名错误 */
    SIGNATURE_ERROR("SIGNATURE_ERROR", R.string.error_signature_error),
    
    /** 未找到 */
    NOT_FOUND("NOT_FOUND", R.string.error_not_found),
    
    /** 短信条数不足 */
    SMS_CNT_NOT_ENOUGH("SMS_CNT_NOT_ENOUGH", R.string.error_sms_cnt_not_enough),
    
    /** 金币不足 */
    NOT_ENOUGH_COIN("NOT_ENOUGH_COIN", R.string.error_not_enough_coin),
    
    /** 未知错误 */
    UNKNOWN("UNKNOWN", R.string.error_unknown);
    
    companion object {
        /**
         * 根据错误码或错误信息情况提取对应的 ErrorCode
         * 支持直接匹配和按前缀匹配
         * @param errorCode 错误信息
         * @return 对应的 ErrorCode，如果未找到则返回 UNKNOWN
         */
        fun fromErrorCode(errorCode: String?): ErrorCode {
            // Null, empty or whitespace-only input maps to UNKNOWN rather than null, so callers
            // always get a usable code.
            if (errorCode.isNullOrBlank()) return UNKNOWN
            
            // Surrounding whitespace would otherwise defeat the exact match below. Matching is
            // still case-sensitive.
            val trimmed = errorCode.trim()
            
            // 直接匹配错误码
            values().firstOrNull { it.code == trimmed }?.let { return it }
            
            // 按前缀匹配错误码
            for (ec in values().sortedByDescending { it.code.length }) {
                // Codes are tried longest first, and the first code the text starts with wins,
                // so a longer code is preferred over a shorter one it begins with. For example,
                // "PHONE_LIMIT_MAINTENANCE:xyz" yields PHONE_LIMIT_MAINTENANCE, and
                // "NOT_ENOUGH_COIN_LOW:5" yields NOT_ENOUGH_COIN_LOW rather than NOT_ENOUGH_COIN.
                // Codes of equal length keep their declaration order.
                if (trimmed.startsWith(ec.code) && ec != UNKNOWN) {
                    return ec
                }
            }
            
            // Text that does not start with any code, such as a lowercase "phone_used", ends here.
            return UNKNOWN
        }
        
        /**
         * 根据错误信息提取对应的 ErrorCode
         * @deprecated 使用 fromErrorCode(errorCode: String?) 替代
         */
        @Deprecated("使用 fromErrorCode(errorCode) 替代", ReplaceWith("fromErrorCode(message)"))
        fun fromMessage(message: String?): ErrorCode? {
            // Unlike fromErrorCode, this returns null instead of UNKNOWN for null or blank input,
            // and also when nothing matches.
            if (message.isNullOrBlank()) return null
            
            // The code may appear anywhere in the text, in any case, and the first declared code
            // found is returned. "LOGIN_FAILED" therefore yields FAILED, since FAILED is declared
            // first. Plain prose containing "failed" also matches FAILED.
            return values().firstOrNull { errorCode ->
                message.trim().contains(errorCode.code, ignoreCase = true)
            }
        }
    }
    
    /**
     * 获取错误码对应的提示信息
     * @param context 上下文
     * @return 提示信息字符串
     */
    fun getMessage(context: Context): String {
        // Several entries share one resource, so they show the same text. PHONE_INFO uses the
        // PHONE_LIMIT message, and every PHONE_OFTEN_CALL_* code uses the PHONE_OFTEN_CALL
        // message.
        return context.getString(messageResId)
    }
    
    /**
     * 获取错误信息（如果错误信息不为空则返回错误信息，否则返回错误码对应的提示信息）
     * @param context 上下文
     * @param serverMessage 服务器返回的错误信息
     * @return 显示的消息字符串
     */
    fun getErrorMessage(context: Context, serverMessage: String? = null): String {
        // 如果错误信息不为空，直接返回错误信息
        if (!serverMessage.isNullOrBlank()) {
            // Any non-blank server text wins over the local resource and is returned untrimmed.
            // Only a null, empty or whitespace-only message falls back to messageResId.
            return serverMessage
        }
        
        // 如果错误信息为空，返回错误码对应的提示信息
        return getMessage(context)
    }
}
