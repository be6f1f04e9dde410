/*
 * Holds the string names under which app state and cached page data are stored, grouped by
 * feature. Each constant is a compile-time string, so callers share the exact text. Two constants
 * with equal values would address the same entry. Most cache keys come in pairs, where a name
 * ending in _TS has the same text plus "_ts".
 */
package com.brilator.xgphone.utils

/**
 * 存储键名常量
 */
object Keys {
    
    // Token操作相关
    const val KEY_USER_TOKEN = "user_token"
    /**
     * KEY_USER_ID and KEY_IS_LOGGED_IN are distinct strings from KEY_USER_TOKEN, so each is a
     * separate stored entry.
     */
    const val KEY_USER_ID = "user_id"
    const val KEY_IS_LOGGED_IN = "is_logged_in"
    
    // 试用事件提示相关
    const val KEY_HAS_VIEWED_LETTER = "has_viewed_letter"
    /**
     * "is_new_user" differs from KEY_USER_IS_NEW_USER's "user_is_new_user", so the two name
     * separate entries.
     */
    const val KEY_IS_NEW_USER = "is_new_user"
    
    // APP启动相关
    const val KEY_IS_FIRST_LAUNCH = "is_first_launch"
    /**
     * "has_agreed_protocol" is a different string from KEY_HAS_AGREED_TO_USER_AGREEMENT, so the
     * two flags are stored independently.
     */
    const val KEY_HAS_AGREED_PROTOCOL = "has_agreed_protocol"
    const val KEY_IS_COLD_START = "is_cold_start"

    // 协议同意相关
    const val KEY_HAS_AGREED_TO_USER_AGREEMENT = "has_agreed_to_user_agreement"

    // 通话引导动画相关
    const val KEY_HAS_VIEWED_GUIDE = "has_viewed_guide"

    // 是否已拨打过电话
    const val KEY_HAS_DIALED_BEFORE = "has_dialed_before"

    // 通话状态相关
    const val KEY_LAST_CALL_END_TIME = "last_call_end_time"
    /**
     * This key is distinct from KEY_LAST_CALL_END_TIME; the two are separate entries.
     */
    const val KEY_LAST_CALL_ALERT_ID = "last_call_alert_id"

    // 权限偏好
    const val KEY_AUDIO_PERMISSION_DENIED = "audio_permission_denied"

    // 升级弹窗确认版本
    const val KEY_APP_UPGRADE_DIALOG_CONFIRMED = "app_upgrade_dialog_confirmed"
    /**
     * This key pairs by name with KEY_APP_UPGRADE_DIALOG_CONFIRMED above.
     */
    const val KEY_APP_UPGRADE_LAST_UPGRADE_VERSION = "app_upgrade_last_upgrade_version"
    
    // 用户信息相关
    const val KEY_USER_INFO = "user_info"

    // 黑名单警戒配置
    const val KEY_BLACK_ALERT_LIMIT_COIN = "black_alert_limit_coin"
    /**
     * The four black_alert_ keys share a prefix but are each a full, fixed key.
     */
    const val KEY_BLACK_ALERT_WARN_COIN = "black_alert_warn_coin"
    const val KEY_BLACK_ALERT_LIMIT_HOURS_BEGIN = "black_alert_limit_hours_begin"
    const val KEY_BLACK_ALERT_LIMIT_HOURS_END = "black_alert_limit_hours_end"

    // 账号封禁标记
    const val KEY_ACCOUNT_BANNED = "account_banned"

    // 通话日志列表缓存
    const val KEY_CALL_LOG_LIST_CACHE = "call_log_list_cache"

    // 我的页余额/未读消息未读数持久化
    const val KEY_USER_GOLD_COUNT = "user_gold_count"
    /**
     * The gold, integral and unread counts are stored under separate fixed keys.
     */
    const val KEY_USER_INTEGRAL_COUNT = "user_integral_count"
    const val KEY_MSG_UNREAD_MINE = "msg_unread_mine"
    // 会员到期时间
    const val KEY_USER_VIP_EXPIRY = "user_vip_expiry"
    // 未读消息数按号码隔离：前缀 + 号码
    const val KEY_MSG_UNREAD_PHONE_PREFIX = "msg_unread_phone_"

    // 消息页面缓存
    const val KEY_MESSAGE_PAGE_CACHE = "message_page_cache"
    /**
     * KEY_MESSAGE_PAGE_CACHE_TS pairs with KEY_MESSAGE_PAGE_CACHE, following the _ts pattern.
     */
    const val KEY_MESSAGE_PAGE_CACHE_TS = "message_page_cache_ts"

    // 金币记录列表缓存
    const val KEY_COIN_RECORD_LIST_CACHE = "coin_record_list_cache"
    /**
     * KEY_COIN_RECORD_LIST_CACHE_TS pairs with KEY_COIN_RECORD_LIST_CACHE, following the _ts
     * pattern.
     */
    const val KEY_COIN_RECORD_LIST_CACHE_TS = "coin_record_list_cache_ts"

    // 常见问题列表缓存
    const val KEY_FAQ_CACHE = "faq_cache"
    /**
     * KEY_FAQ_CACHE_TS pairs with KEY_FAQ_CACHE, following the _ts pattern.
     */
    const val KEY_FAQ_CACHE_TS = "faq_cache_ts"

    // 联系我们内容缓存
    const val KEY_CONTACT_US_CACHE = "contact_us_cache"
    /**
     * KEY_CONTACT_US_CACHE_TS pairs with KEY_CONTACT_US_CACHE, following the _ts pattern.
     */
    const val KEY_CONTACT_US_CACHE_TS = "contact_us_cache_ts"

    // 是否新用户
    const val KEY_USER_IS_NEW_USER = "user_is_new_user"

    // 短信号码描述优惠配置缓存
    const val KEY_SMS_DESCRIP_CACHE = "sms_descrip_cache"
    /**
     * KEY_SMS_DESCRIP_CACHE_TS pairs with KEY_SMS_DESCRIP_CACHE, following the _ts pattern.
     */
    const val KEY_SMS_DESCRIP_CACHE_TS = "sms_descrip_cache_ts"

    // 短信列表缓存
    const val KEY_SMS_LIST_CACHE = "sms_list_cache"
    /**
     * KEY_SMS_LIST_CACHE_TS pairs with KEY_SMS_LIST_CACHE, following the _ts pattern.
     */
    const val KEY_SMS_LIST_CACHE_TS = "sms_list_cache_ts"

    // 短信详情缓存（key 前缀）
    const val KEY_SMS_DETAIL_CACHE_PREFIX = "sms_detail_cache_"
    /**
     * The detail prefix followed by "ts_123" gives the same string as this prefix followed by
     * "123". Suffixes for the detail prefix must therefore not start with "ts_".
     */
    const val KEY_SMS_DETAIL_CACHE_TS_PREFIX = "sms_detail_cache_ts_"

    // 短信套餐 VIP 数量缓存
    const val KEY_SMS_VIP_COUNT = "sms_vip_count"

    // 短信支付信息缓存
    const val KEY_SMS_PAY_INFO_CACHE = "sms_pay_info_cache"
    /**
     * KEY_SMS_PAY_INFO_CACHE_TS pairs with KEY_SMS_PAY_INFO_CACHE, following the _ts pattern.
     */
    const val KEY_SMS_PAY_INFO_CACHE_TS = "sms_pay_info_cache_ts"

    // 短信产品列表缓存
    const val KEY_SMS_PRODUCT_CACHE = "sms_product_cache"
    /**
     * KEY_SMS_PRODUCT_CACHE_TS pairs with KEY_SMS_PRODUCT_CACHE, following the _ts pattern.
     */
    const val KEY_SMS_PRODUCT_CACHE_TS = "sms_product_cache_ts"

    // 拨号页 - 限时特惠/机型列表缓存
    const val KEY_PRODUCT_ANDROID_LIST_CACHE = "product_android_list_cache"
    /**
     * KEY_PRODUCT_ANDROID_LIST_CACHE_TS pairs with KEY_PRODUCT_ANDROID_LIST_CACHE, following the
     * _ts pattern.
     */
    const val KEY_PRODUCT_ANDROID_LIST_CACHE_TS = "product_android_list_cache_ts"

    // 拨号页 - 市场配置缓存
    const val KEY_MARKET_SETTING_V2 = "market_setting_v2"
    /**
     * KEY_MARKET_SETTING_V2_TS pairs with KEY_MARKET_SETTING_V2, following the _ts pattern.
     */
    const val KEY_MARKET_SETTING_V2_TS = "market_setting_v2_ts"

    // 拨号页 - 已领取兑换码记录（key 前缀）
    const val KEY_REDEEMED_PREFIX = "redeemed_code_"

    // 短信页 - 签到记录缓存
    const val KEY_CHECKIN_HISTORY_CACHE = "checkin_history_cache"

    // 短信页 - 连续签到天数
    const val KEY_CHECKIN_CONTINUOUS_DAYS = "checkin_continuous_days"

    // 短信页 - 上次签到日期
    const val KEY_LAST_CHECKIN_DATE = "last_checkin_date"

    // 电话号码页 - 号码描述信息缓存
    const val KEY_PHONE_CALL_DESC_CACHE = "phone_call_desc_cache"
    /**
     * KEY_PHONE_CALL_DESC_CACHE_TS pairs with KEY_PHONE_CALL_DESC_CACHE, following the _ts
     * pattern.
     */
    const val KEY_PHONE_CALL_DESC_CACHE_TS = "phone_call_desc_cache_ts"

    // 电话号码页 - 易通话提示缓存
    const val KEY_PHONE_WARN_PROMPT_CACHE = "phone_warn_prompt_cache"
    /**
     * KEY_PHONE_WARN_PROMPT_CACHE_TS pairs with KEY_PHONE_WARN_PROMPT_CACHE, following the _ts
     * pattern.
     */
    const val KEY_PHONE_WARN_PROMPT_CACHE_TS = "phone_warn_prompt_cache_ts"

    // 电话号码页 - 每日短信发送数
    const val KEY_SMS_DAILY_SENT_COUNT = "sms_daily_sent_count"
    /**
     * This expiry key has no _ts partner and is unrelated by name to the daily sent-count key
     * above.
     */
    const val KEY_SMS_EXPIRY_DATE = "sms_expiry_date"
    // 易通话选择的是否是自己的号码
    const val KEY_SMS_SELF_NUMBER_OPTION = "sms_self_number_option"

    // 个人中心 - 五星好评状态缓存
    const val KEY_STAR5_STATE_CACHE = "star5_state_cache"
    /**
     * KEY_STAR5_STATE_CACHE_TS pairs with KEY_STAR5_STATE_CACHE, following the _ts pattern.
     */
    const val KEY_STAR5_STATE_CACHE_TS = "star5_state_cache_ts"

    /**
     * The real-name phone, name and verified keys are independent fixed strings.
     */
    const val KEY_REALNAME_USER_PHONE = "realname_user_phone"

    const val KEY_REALNAME_USER_NAME = "realname_user_name"

    const val KEY_IS_REALNAME_VERIFIED = "is_realname_verified"

    /**
     * This is a single fixed key, separate from any key built from
     * KEY_REALNAME_DAILY_COUNT_PREFIX, even though its text begins that prefix.
     */
    const val KEY_REALNAME_DAILY_COUNT = "realname_daily_count"
    const val KEY_REALNAME_DAILY_COUNT_DATE = "realname_daily_count_date"
    /**
     * A suffix "date_X" appended here gives the same text as KEY_REALNAME_DAILY_COUNT_DATE_PREFIX
     * plus "X". Suffixes for this prefix must therefore not begin with "date_".
     */
    const val KEY_REALNAME_DAILY_COUNT_PREFIX = "realname_daily_count_"
    const val KEY_REALNAME_DAILY_COUNT_DATE_PREFIX = "realname_daily_count_date_"

    // 联系人相关键名
    const val KEY_CONTACTS_PERMISSION_DENIED = "contacts_permission_denied"

}
