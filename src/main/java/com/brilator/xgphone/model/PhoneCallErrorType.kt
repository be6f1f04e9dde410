/*
 * Maps call error code strings to a fixed set of error types.
 */
package com.brilator.xgphone.model

enum class PhoneCallErrorType(val errorCode: String) {

    NOT_ENOUGH_COIN("NOT_ENOUGH_COIN"),

    PHONE_OFTEN_CALL("PHONE_OFTEN_CALL"),

    PHONE_WARNING("PHONE_WARNING"),

    PHONE_LIMIT("PHONE_LIMIT"),

    PHONE_BLACK("PHONE_BLACK"),

    UNKNOWN("UNKNOWN");

    companion object {

        /**
         * 先按完全相同的错误码匹配，再按前缀匹配，都不匹配时返回 UNKNOWN
         */
        fun fromErrorCode(errorCode: String?): PhoneCallErrorType {
            // Null, empty or whitespace-only codes give UNKNOWN without any matching.
            if (errorCode.isNullOrBlank()) return UNKNOWN
            return values().find { it.errorCode == errorCode }
                ?: values().firstOrNull {
                    // A code such as PHONE_LIMIT_DAY matches PHONE_LIMIT here by prefix.
                    errorCode.startsWith(it.errorCode) && it != UNKNOWN
                }
                ?: UNKNOWN
        }
    }
}
