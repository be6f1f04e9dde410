/*
 * Holds one call record and turns it into a single pipe-separated string for storage, and back
 * again.
 */
package com.brilator.xgphone.model

/**
 * 电话记录项
 */
data class CallLogItem(
    val name: String,
    val phoneNumber: String,
    val time: String
) {
    /**
     * 转换为字符串格式
     */
    fun toStorageString(): String = "$name|$phoneNumber|$time"

    companion object {
        /**
         * 从字符串创建CallLogItem
         */
        fun fromStorageString(raw: String): CallLogItem? {
            val parts = raw.split("|")
            return when (parts.size) {
                // A two-part string uses its first part as both name and number, e.g. "123|10:00"
                // becomes name "123".
                2 -> CallLogItem(parts[0], parts[0], parts[1])
                3 -> CallLogItem(parts[0], parts[1], parts[2])
                else -> null
            }
        }
    }
}
