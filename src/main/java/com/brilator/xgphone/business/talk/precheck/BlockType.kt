/*
 * Lists the reasons why a call precheck can block an outgoing call.
 */
package com.brilator.xgphone.business.talk.precheck

/**
 * 通话预检拦截类型
 */
enum class BlockType {
    NETWORK_UNAVAILABLE,
    CALL_TOO_FAST,
    PHONE_BLACK,
    INSUFFICIENT_COINS,
    NO_PERMISSION,
    MAINTENANCE,
    CALL_FREQUENTLY,
    ACCOUNT_BANNED,
    UNKNOWN
}
