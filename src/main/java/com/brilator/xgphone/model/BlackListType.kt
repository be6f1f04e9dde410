package com.brilator.xgphone.model

/**
 * desc: 拉黑类型
 * 1 系统拉黑
 * 2 永久拉黑
 * 3 临时拉黑
 */
enum class BlackListType(val value: Int) {

    /**  1 系统拉黑
     */
    SYSTEM(1),

    /** 2 永久拉黑
     */
    PERMANENT(2),

    /** 3 临时拉黑
     */
    TEMPORARY(3),

    /** -1 未知
     */
    UNKNOWN(-1)
    ;

    companion object {
        /**
         * 根据值获取黑名单类型，未匹配时返回 UNKNOWN
         * @param value 黑名单类型1 系统拉黑 2 永久拉黑 3 临时拉黑
         */
        fun fromValue(value: Int?): BlackListType {
            // A null or unmatched value falls back to UNKNOWN, so this never throws.
            return entries.find { it.value == value } ?: UNKNOWN
        }
    }
}
