/*
 * Keeps a device UUID in MMKV under its own key, apart from the login and temporary keys, so it
 * stays the same across launches until resetUuid overwrites it. Both getters create and store the
 * undashed uppercase form on first use. getDeviceUuidWithDash only reformats the stored value for
 * output.
 */
package com.brilator.xgphone.utils

import java.util.UUID

/**
 * UUID管理工具类
 * 用于生成和管理设备UUID，保证每次启动应用时UUID保持不变
 */
object UuidUtils {

    private const val KEY_DEVICE_UUID = "device_uuid"

    /**
     * 获取设备UUID
     * 如果已存在则返回已保存的UUID，否则生成新的UUID并保存
     * 返回不带分隔符的格式：EE8B30CE9E11DD081306F86452A9A704
     */
    fun getDeviceUuid(): String {
        val savedUuid = MMKVUtils.getString(KEY_DEVICE_UUID, "")

        // Any non-empty stored value is returned as is, without checking its length or format.
        if (savedUuid.isNotEmpty()) {
            return savedUuid
        }

        // 生成不带分隔符的格式
        val newUuid = generateUuid()
        MMKVUtils.putString(KEY_DEVICE_UUID, newUuid)
        return newUuid
    }

    /**
     * 获取设备UUID（带分隔符版本）
     * 返回格式：c168dbef-83a8-41fa-94b5-828576386d8c
     */
    fun getDeviceUuidWithDash(): String {
        var savedUuid = MMKVUtils.getString(KEY_DEVICE_UUID, "")

        if (savedUuid.isEmpty()) {
            // 生成不带分隔符的格式
            val uuidWithoutDash = generateUuid()
            MMKVUtils.putString(KEY_DEVICE_UUID, uuidWithoutDash)
            savedUuid = uuidWithoutDash
        }

        // 将不带分隔符的UUID转换为带分隔符的格式
        // 格式: xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx
        return if (savedUuid.length == 32) {
            "${savedUuid.take(8)}-${savedUuid.substring(8, 12)}-${savedUuid.substring(12, 16)}-${savedUuid.substring(16, 20)}-${
                savedUuid.takeLast(
                    12
                )
            }"
        } else {
            // For a stored value of any other length, a new lowercase random UUID is returned and
            // nothing is saved.
            generateUuidWithDash()
        }
    }

    /**
     * 生成新的UUID（不带分隔符）
     * 格式：EE8B30CE9E11DD081306F86452A9A704
     */
    fun generateUuid(): String {
        return UUID.randomUUID().toString().replace("-", "").uppercase()
    }

    /**
     * 生成新的UUID（带分隔符）
     * 格式：c168dbef-83a8-41fa-94b5-828576386d8c
     */
    fun generateUuidWithDash(): String {
        // UUID.toString gives lowercase hex, so this differs in case from the stored form.
        return UUID.randomUUID().toString()
    }

    /**
     * 重置UUID
     */
    fun resetUuid(): String {
        // Later calls to either getter return this new value.
        val newUuid = generateUuid()
        MMKVUtils.putString(KEY_DEVICE_UUID, newUuid)
        return newUuid
    }
}
