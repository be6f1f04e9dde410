/*
 * Keeps a request UUID in MMKV under two keys: a temporary one used while logged out and a
 * logged-in one. getUuidForRequest reads the key that matches the current login state. If that key
 * is empty, it creates and stores an uppercase 32-character value. It always returns the value in
 * dashed form. saveUuidOnLogin moves the temporary value into the logged-in key, and
 * clearUuidOnLogout removes both keys, so the next logged-out request starts a new temporary UUID.
 * Stored values stay undashed; dashes are added only on output.
 */
package com.brilator.xgphone.utils

import java.util.UUID

/**
 * 登录UUID管理器
 * 专门管理登录后的UUID，在登录成功时保存，退出登录时清除
 */
object UuidManager {

    private const val KEY_LOGGED_IN_UUID = "logged_in_uuid"
    private const val KEY_TEMP_UUID = "temp_uuid"

    /**
     * 获取用于请求的UUID
     * 查询机制：优先使用登录UUID，有则使用，无则生成
     * 如果已登录但没有登录UUID，生成新UUID并保存
     */
    fun getUuidForRequest(): String {
        // If the login state is already set before saveUuidOnLogin runs, this branch creates a
        // logged-in UUID. saveUuidOnLogin will then replace it with the temporary one whenever a
        // temporary one exists.
        return if (MMKVUtils.isLoggedIn()) {
            // 已登录：优先使用登录UUID
            val loggedInUuid = MMKVUtils.getString(KEY_LOGGED_IN_UUID, "")
            if (loggedInUuid.isNotEmpty()) {
                // 转换为带横线格式
                convertToDashFormat(loggedInUuid)
            } else {
                // 已登录但无登录UUID：生成新UUID并保存
                val newUuid = generateUuid()
                MMKVUtils.putString(KEY_LOGGED_IN_UUID, newUuid)
                LogUtils.d("UuidManager: 已登录但无缓存UUID，生成新的登录UUID: ${convertToDashFormat(newUuid)}")
                convertToDashFormat(newUuid)
            }
        } else {
            // 未登录：使用临时UUID
            val tempUuid = MMKVUtils.getString(KEY_TEMP_UUID, "")
            if (tempUuid.isNotEmpty()) {
                // 转换为带横线格式
                convertToDashFormat(tempUuid)
            } else {
                // 生成新的临时UUID
                val newUuid = generateUuid()
                MMKVUtils.putString(KEY_TEMP_UUID, newUuid)
                LogUtils.d("UuidManager: 未登录，生成新的临时UUID: ${convertToDashFormat(newUuid)}")
                convertToDashFormat(newUuid)
            }
        }
    }

    /**
     * 登录成功时调用，保存UUID
     * 优先使用临时UUID，如果没有则生成新的
     */
    fun saveUuidOnLogin() {
        val tempUuid = MMKVUtils.getString(KEY_TEMP_UUID, "")
        // Reusing the temp UUID keeps the same request identifier across login; a repeated call
        // for the same login keeps the UUID already saved.
        val uuidToSave = tempUuid.ifEmpty { MMKVUtils.getString(KEY_LOGGED_IN_UUID, "").ifEmpty { generateUuid() } }

        // 保存登录UUID
        MMKVUtils.putString(KEY_LOGGED_IN_UUID, uuidToSave)
        MMKVUtils.remove(KEY_TEMP_UUID)

        LogUtils.success("UuidManager: 登录成功，保存UUID: ${convertToDashFormat(uuidToSave)}")
    }

    /**
     * 退出登录时调用，清除登录UUID和临时UUID
     * 不涉及设备UUID
     */
    fun clearUuidOnLogout() {
        // Both values are read before removal only so the log can show what was cleared.
        val loggedInUuid = MMKVUtils.getString(KEY_LOGGED_IN_UUID, "")
        val tempUuid = MMKVUtils.getString(KEY_TEMP_UUID, "")
        
        // 清除登录UUID和临时UUID
        MMKVUtils.remove(KEY_LOGGED_IN_UUID)
        MMKVUtils.remove(KEY_TEMP_UUID)

        LogUtils.d("UuidManager: 退出登录，清除UUID - 登录UUID: ${if (loggedInUuid.isNotEmpty()) convertToDashFormat(loggedInUuid) else "无"}, 临时UUID: ${if (tempUuid.isNotEmpty()) convertToDashFormat(tempUuid) else "无"}")
    }

    /**
     * 生成新的UUID
     */
    private fun generateUuid(): String {
        // Stripping dashes and uppercasing gives the 32-character form kept in storage.
        return UUID.randomUUID().toString().replace("-", "").uppercase()
    }

    /**
     * 将UUID转换为带横线格式
     */
    private fun convertToDashFormat(uuid: String): String {
        // A 32-character value is split 8-4-4-4-12, so "EE8B30CE9E11DD081306F86452A9A704" becomes
        // "EE8B30CE-9E11-DD08-1306-F86452A9A704". Case is kept, so the output is uppercase.
        return if (uuid.length == 32) {
            "${uuid.take(8)}-${uuid.substring(8, 12)}-${uuid.substring(12, 16)}-${uuid.substring(16, 20)}-${
                uuid.takeLast(
                    12
                )
            }"
        } else {
            // 如果已经是带横线格式或其他格式，重新生成
            val newUuid = generateUuid()
            "${newUuid.take(8)}-${newUuid.substring(8, 12)}-${newUuid.substring(12, 16)}-${newUuid.substring(16, 20)}-${
                newUuid.takeLast(
                    12
                )
            }"
        }
    }
}
