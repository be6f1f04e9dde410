/*
 * Wraps MMKV's default instance in one singleton: typed put/get helpers, plus app flags, the user
 * session, a contact-info cache and per-day real-name counters built on them. User data is stored
 * twice. It lives as Gson JSON of UserInfo under "user_info" and in separate legacy keys (user_id,
 * user_token, sms_vip_count, user_gold_count and others). Readers prefer the JSON and fall back to
 * the legacy keys. Changes to the profile go through updateUserInfo, which reads with getUserInfo,
 * applies the block and writes back with saveUserProfile, so it does nothing when no UserInfo can
 * be read or built. Several setters also mirror the new value into a legacy key after that update.
 */
package com.brilator.xgphone.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.brilator.xgphone.model.UserInfo
import com.brilator.xgphone.network.response.ContactUsResponse
import com.brilator.xgphone.business.login.LoginFlowCoordinator
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * MMKV工具类 - 实现高性能数据持久化存储
 */
object MMKVUtils {
    
    /**
     * Resolved on every access rather than cached, so MMKV has to be initialized before the first
     * call to any method here.
     */
    private val mmkv: MMKV
        get() = MMKV.defaultMMKV()
    
    /**
     * One Gson instance is shared by the UserInfo and ContactUsResponse serialization below.
     */
    private val gson: Gson by lazy { GsonBuilder().create() }
    private const val TAG = "MMKVUtils"
    
    // ==================== 基础存储方法 ====================
    
    /**
     * 存储Boolean值
     */
    fun putBoolean(key: String, value: Boolean) {
        mmkv.encode(key, value)
    }
    
    /**
     * 获取Boolean值
     */
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return mmkv.decodeBool(key, defaultValue)
    }
    
    /**
     * 存储Int值
     */
    fun putInt(key: String, value: Int) {
        mmkv.encode(key, value)
    }
    
    /**
     * 获取Int值
     */
    fun getInt(key: String, defaultValue: Int = 0): Int {
        return mmkv.decodeInt(key, defaultValue)
    }
    
    /**
     * 存储Long值
     */
    fun putLong(key: String, value: Long) {
        mmkv.encode(key, value)
    }
    
    /**
     * 获取Long值
     */
    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return mmkv.decodeLong(key, defaultValue)
    }
    
    /**
     * 存储Float值
     */
    fun putFloat(key: String, value: Float) {
        mmkv.encode(key, value)
    }
    
    /**
     * 获取Float值
     */
    fun getFloat(key: String, defaultValue: Float = 0f): Float {
        return mmkv.decodeFloat(key, defaultValue)
    }
    
    /**
     * 存储Double值
     */
    fun putDouble(key: String, value: Double) {
        mmkv.encode(key, value)
    }
    
    /**
     * 获取Double值
     */
    fun getDouble(key: String, defaultValue: Double = 0.0): Double {
        return mmkv.decodeDouble(key, defaultValue)
    }
    
    /**
     * 存储String值
     */
    fun putString(key: String, value: String) {
        mmkv.encode(key, value)
    }
    
    /**
     * 获取String值
     */
    fun getString(key: String, defaultValue: String = ""): String {
        // decodeString is nullable on the Kotlin side, so the default is applied again to keep the
        // return type non-null.
        return mmkv.decodeString(key, defaultValue) ?: defaultValue
    }
    
    /**
     * 存储ByteArray值
     */
    fun putBytes(key: String, value: ByteArray) {
        mmkv.encode(key, value)
    }
    
    /**
     * 获取ByteArray值
     */
    fun getBytes(key: String, defaultValue: ByteArray? = null): ByteArray? {
        return mmkv.decodeBytes(key, defaultValue)
    }
    
    /**
     * 存储String Set
     */
    fun putStringSet(key: String, value: Set<String>) {
        mmkv.encode(key, value)
    }
    
    /**
     * 获取String Set
     */
    fun getStringSet(key: String, defaultValue: Set<String>? = null): Set<String>? {
        return mmkv.decodeStringSet(key, defaultValue)
    }
    
    // ==================== 通用操作方法 ====================
    
    /**
     * 检查key是否存在
     */
    fun contains(key: String): Boolean {
        return mmkv.contains(key)
    }
    
    /**
     * 删除指定key
     */
    fun remove(key: String) {
        mmkv.removeValueForKey(key)
    }
    
    /**
     * 删除多个key
     */
    fun remove(keys: Array<String>) {
        mmkv.removeValuesForKeys(keys)
    }
    
    /**
     * 清空所有数据
     */
    fun clearAll() {
        // Wipes every key in the default instance, not only user data, so flags such as
        // is_first_launch and has_agreed_protocol reset too.
        mmkv.clearAll()
    }
    
    /**
     * 获取所有key
     */
    fun getAllKeys(): Array<String>? {
        return mmkv.allKeys()
    }
    
    /**
     * 获取存储项数量
     */
    fun count(): Long {
        return mmkv.count()
    }
    
    /**
     * 获取存储文件总大小
     */
    fun totalSize(): Long {
        return mmkv.totalSize()
    }
    
    // ==================== 业务相关方法 ====================
    
    /**
     * 首次安装标识
     */
    fun isFirstLaunch(): Boolean {
        // Defaults to true, so a fresh install with no key reads as a first launch until
        // setNotFirstLaunch runs.
        return getBoolean("is_first_launch", true)
    }
    
    /**
     * 设置已启动标识
     */
    fun setNotFirstLaunch() {
        putBoolean("is_first_launch", false)
    }
    
    /**
     * 是否已查看新手指南
     */
    fun hasViewedGuide(): Boolean {
        return getBoolean("has_viewed_guide", false)
    }
    
    /**
     * 设置已查看新手指南
     */
    fun setHasViewedGuide() {
        putBoolean("has_viewed_guide", true)
    }
    
    /**
     * 是否已查看安全承诺函
     */
    fun hasViewedLetter(): Boolean {
        return getBoolean("has_viewed_letter", false)
    }
    
    /**
     * 设置已查看安全承诺函
     */
    fun setHasViewedLetter() {
        putBoolean("has_viewed_letter", true)
    }
    
    /**
     * 是否已同意隐私协议
     */
    fun hasAgreedProtocol(): Boolean {
        return getBoolean("has_agreed_protocol", false)
    }
    
    /**
     * 设置已同意隐私协议
     */
    fun setHasAgreedProtocol() {
        putBoolean("has_agreed_protocol", true)
    }
    
    /**
     * 保存用户登录信息
     */
    fun saveUserLoginInfo(userId: String, token: String) {
        putString("user_id", userId)
        // An empty token leaves any previously saved token in place, while user_id is always
        // overwritten.
        if (token.isNotEmpty()) {
            putString("user_token", token)
        }
        putBoolean("is_logged_in", true)
    }

    /**
     * 保存登录接口返回的数据
     */
    fun saveLoginData(isNewUser: Boolean, userInfo: UserInfo, token: String) {
        // Unlike saveUserLoginInfo, saveToken here writes the token even when it is empty.
        saveIsNewUser(isNewUser)
        saveUserProfile(userInfo)
        saveToken(token)
        putBoolean("is_logged_in", true)
    }

    /**
     * isNewUser: 是否新用户
     */
    fun saveIsNewUser(isNewUser: Boolean) {
        putBoolean("is_new_user", isNewUser)
    }

    /**
     * 获取是否新用户
     */
    fun isNewUser(): Boolean {
        // A missing key counts as a new user.
        return getBoolean("is_new_user", true)
    }

    /**
     * userInfo: 用户信息对象
     */
    fun saveUserProfile(userInfo: UserInfo) {
        // The JSON is what getUserInfo reads first. A null smsCnt is mirrored as 0 into
        // sms_vip_count, and user_id is only replaced when the new id is non-empty.
        putString("user_info", gson.toJson(userInfo))
        // 同时更新单独的字段以保持兼容性
        LogUtils.d(TAG, "saveUserProfile - 保存短信数量: smsCnt=${userInfo.smsCnt}")
        putInt("sms_vip_count", userInfo.smsCnt ?: 0)
        userInfo.id.takeIf { it.isNotEmpty() }?.let { putString("user_id", it) }
    }

    /**
     * token: 用户token
     */
    fun saveToken(token: String) {
        putString("user_token", token)
    }

    /**
     * 保存完整的用户信息对象
     */
    fun saveUserInfo(userInfo: UserInfo) {
        // Unlike saveUserProfile, this does not refresh sms_vip_count, so that legacy key keeps
        // its previous value.
        putString("user_info", gson.toJson(userInfo))
        // 同时更新单独的字段以保持兼容性
        userInfo.id.takeIf { it.isNotEmpty() }?.let { putString("user_id", it) }
    }

    /**
     * 获取完整的用户信息对象
     */
    fun getUserInfo(): UserInfo? {
        val userInfoJson = getString("user_info", "")
        // Only an empty user_info takes the legacy path. Non-empty JSON that fails to parse yields
        // null without trying the legacy keys.
        return if (userInfoJson.isNotEmpty()) {
            parseUserInfoFromJson(userInfoJson).also { 
                LogUtils.d(TAG, "getUserInfo - 从JSON解析: smsCnt=${it?.smsCnt}")
            }
        } else {
            // 尝试从单独的字段构建UserInfo（兼容性），但不保存到MMKV
            buildUserInfoFromLegacyFields().also { 
                LogUtils.d(TAG, "getUserInfo - 从旧字段构建: smsCnt=${it?.smsCnt}")
            }
        }
    }

    /**
     * 从JSON字符串解析UserInfo对象
     */
    private fun parseUserInfoFromJson(json: String): UserInfo? {
        return try {
            gson.fromJson(json, UserInfo::class.java)
        } catch (e: Exception) {
            LogUtils.e("解析UserInfo失败: ${e.message}")
            null
        }
    }

    /**
     * 从旧字段构建UserInfo对象（用于兼容性）
     */
    private fun buildUserInfoFromLegacyFields(): UserInfo? {
        val token = getString("user_token", "")
        val userId = getString("user_id", "")
        
        // Both token and user id are required; otherwise no UserInfo is built. integral is set to
        // 0 rather than read from user_integral_count.
        if (token.isNotEmpty() && userId.isNotEmpty()) {
            val goldCount = getInt("user_gold_count", 0)
            val smsVipCount = getInt("sms_vip_count", 0)
            val vipExpiryDate = getString("user_vip_expiry", "")
            val smsExpiryDate = getString("sms_expiry_date", "")
            
            return UserInfo(
                id = userId,
                vipExpiryDate = vipExpiryDate.takeIf { it.isNotEmpty() },
                qty = goldCount,
                integral = 0,
                smsCnt = smsVipCount,
                smsExpiryDate = smsExpiryDate.takeIf { it.isNotEmpty() }
            )
        }
        return null
    }
    
    /**
     * 更新用户信息中的特定字段
     */
    fun updateUserInfo(block: (UserInfo) -> UserInfo) {
        val current = getUserInfo()
        
        // With no JSON and no legacy token plus id there is nothing to update, so the block is
        // never run.
        if (current == null) {
            LogUtils.e(TAG, "updateUserInfo - UserInfo 为空，无法更新")
            return
        }
        
        LogUtils.d(TAG, "updateUserInfo - 更新前 smsCnt=${current.smsCnt}, hashCode=${current.hashCode()}")
        val updated = block(current)
        LogUtils.d(TAG, "updateUserInfo - block返回后 updated.smsCnt=${updated.smsCnt}, hashCode=${updated.hashCode()}")
        LogUtils.d(TAG, "updateUserInfo - current === updated ? ${current === updated}")
        
        // Written back through saveUserProfile, so sms_vip_count and user_id are re-mirrored from
        // the updated object as well.
        saveUserProfile(updated)
        LogUtils.d(TAG, "updateUserInfo - saveUserProfile 调用完成")
    }
    
    /**
     * 获取用户token
     */
    fun getUserToken(): String {
        return getString("user_token", "")
    }
    
    fun getUserId(): String {
        // The user_id key is read only when no UserInfo is available; an empty id inside a
        // UserInfo is returned as is.
        return getUserInfo()?.id ?: getString("user_id", "")
    }
    
    fun getUserGoldCount(): Int {
        // The legacy key is read only when the chain before the elvis yields null, such as when no
        // UserInfo exists.
        return getUserInfo()?.qty?:getInt("user_gold_count", 0)
    }
    
    fun getUserIntegralCount(): Int {
        return getUserInfo()?.integral?:getInt("user_integral_count", 0)
    }
    
    /**
     * 更新金币数量
     */
    fun updateUserGoldCount(goldCount: Int) {
        // If no UserInfo exists the update is skipped, but the legacy key is still written, so
        // getUserGoldCount returns the new value through its fallback.
        updateUserInfo { it.copy(qty = goldCount) }
        putInt("user_gold_count", goldCount)
    }
    
    /**
     * 更新积分数量
     */
    fun updateUserIntegralCount(integralCount: Int) {
        updateUserInfo { it.copy(integral = integralCount) }
        putInt("user_integral_count", integralCount)
    }
    
    fun getUserSmsCount(): Int {
        // Example: smsCnt 0 in UserInfo and sms_vip_count 5 returns 5; smsCnt 3 and legacy 5
        // returns 3; no UserInfo and legacy 0 returns 0.
        val userInfoSmsCount = getUserInfo()?.smsCnt ?: 0
        val legacyCount = getInt("sms_vip_count", 0)
        // 如果UserInfo中的smsCnt为0，但旧字段中有值，使用旧字段（兼容性）
        val result = if (userInfoSmsCount == 0 && legacyCount > 0) {
            LogUtils.d(TAG, "getUserSmsCount - UserInfo.smsCnt=0, 使用旧字段: $legacyCount")
            legacyCount
        } else {
            userInfoSmsCount
        }
        LogUtils.d(TAG, "getUserSmsCount - userSmsCnt=$userInfoSmsCount, legacySmsCount=$legacyCount, 返回: $result")
        return result
    }
    
    /**
     * 更新短信数量
     */
    fun updateUserSmsCount(smsCount: Int) {
        // saveUserProfile inside the update already writes sms_vip_count. Writing it again below
        // also covers the case where no UserInfo exists and the update is skipped.
        updateUserInfo { it.copy(smsCnt = smsCount) }
        // 同时保存到旧字段以保持兼容性
        putInt("sms_vip_count", smsCount)
    }
    
    fun getUserVipExpiry(): String {
        val userInfo=getUserInfo()?:return ""
        val currentTimeMs = System.currentTimeMillis()
        // A positive expiry later than now is formatted in the local time zone, for example
        // "2030.01.02 08:00:00". A zero or past value falls back to the server string, or "" when
        // that is null.
        val vipExpiryDateMs = userInfo.vipExpiryDateMs
        //vip未过期时，按本地时区格式化到期时间
        if (vipExpiryDateMs > 0L && vipExpiryDateMs > currentTimeMs) {
            val formatter = SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault())
            return formatter.format(Date(vipExpiryDateMs))
        }
        // 否则显示服务器返回的字符串
        return userInfo.vipExpiryDate ?:""
    }

    fun isPermanentVip(): Boolean {
        return getUserInfo()?.forever ?: false
    }

    /**
     * 5星好评任务状态（star5Done 字段）
     */
    fun isStar5Done(): Boolean {
        return getUserInfo()?.star5Done ?: false
    }

    fun getUserPhone(): String? {
        return getUserInfo()?.phone
    }

    fun getUserMail(): String? {
        return getUserInfo()?.mail
    }
    
    fun getUserInvitationCode(): String? {
        return getUserInfo()?.invitationCode
    }
    
    /**
     * 判断是否已登录
     * 
     * 必须同时满足：
     *    - MMKV标记为已登录
     *    - 有用户信息
     *    - 已绑定手机号（bindPhone=true）
     * 游客登录（bindPhone=false）不算作已登录
     */
    fun isLoggedIn(): Boolean {
        // Three conditions must hold: the flag, a readable UserInfo, and bindPhone true. A guest
        // session with bindPhone false returns false even when the flag is set.
        val loginFlag = getBoolean("is_logged_in", false)
        if (!loginFlag) {
            return false
        }
        
        val userInfo = getUserInfo()
        // 必须已绑定手机号，游客登录不算已登录
        return userInfo?.bindPhone == true
    }
    
    /**
     * 设置登录状态
     */
    fun setLoggedIn(isLoggedIn: Boolean) {
        putBoolean("is_logged_in", isLoggedIn)
    }

    /**
     * 标记账号是否被封禁
     */
    fun setAccountBanned(isBanned: Boolean) {
        putBoolean("account_banned", isBanned)
    }

    /**
     * 判断账号是否被封禁
     */
    fun isAccountBanned(): Boolean {
        return getBoolean("account_banned", false)
    }
    
    /**
     * 清除用户登录信息（完全清除，包括 user_info）
     */
    fun clearUserLoginInfo() {
        // 完全清除 user_info（包括 isRealName、bindPhone 等字段）
        remove("user_info")
        // 清除旧字段（兼容性）
        remove("user_id")
        remove("user_token")
        putBoolean("is_logged_in", false)
        // 清除实名认证相关字段（兼容性）
        setRealnameVerified(false)
        // By this point user_info, user_id and user_token are gone, so the updateUserInfo inside
        // setRealnameVerified(false) finds no UserInfo. Only the is_realname_verified flag gets
        // written.
        remove("realname_user_name")
        remove("sms_vip_count")
        // A later login, even as the same user, runs the post-login work again.
        LoginFlowCoordinator.resetOnLogout()
    }

    // ==================== ContactUs 缓存相关方法 ====================
    /**
     * 保存联系信息缓存（与接口返回结构一致）
     */
    fun saveContactUsInfo(contactUsResponse: ContactUsResponse) {
        putString("contact_us_cache", gson.toJson(contactUsResponse))
        // The save time is kept beside the JSON so getContactUsInfo can judge its age.
        putLong("contact_us_cache_ts", System.currentTimeMillis())
    }

    /**
     * 获取联系信息缓存（带过期时间，默认 30 分钟）
     * @param maxAgeMillis 最大缓存有效期，默认 30 分钟
     * 若过期或不存在则返回 null
     */
    fun getContactUsInfo(maxAgeMillis: Long = 30 * 60 * 1000L): ContactUsResponse? {
        val ts = getLong("contact_us_cache_ts", 0L)
        // A timestamp of 0 means nothing was ever saved, or it was cleared.
        if (ts == 0L) return null
        // Strict comparison: with the 30-minute default (1,800,000 ms), an entry saved exactly
        // 1,800,000 ms ago is still served, while one saved 31 minutes ago is dropped along with
        // its timestamp.
        val expired = System.currentTimeMillis() - ts > maxAgeMillis
        if (expired) {
            remove("contact_us_cache")
            remove("contact_us_cache_ts")
            return null
        }
        val json = getString("contact_us_cache", "")
        if (json.isEmpty()) return null
        // A parse failure removes both keys, so the next call returns null straight away instead
        // of failing to parse again.
        return try {
            gson.fromJson(json, ContactUsResponse::class.java)
        } catch (e: Exception) {
            LogUtils.e(e, "解析 ContactUsResponse 缓存失败")
            // 解析失败，清理坏缓存
            remove("contact_us_cache")
            remove("contact_us_cache_ts")
            null
        }
    }

    /**
     * 清除联系信息缓存
     */
    fun clearContactUsCache() {
        remove("contact_us_cache")
        remove("contact_us_cache_ts")
    }

    // ==================== 权限相关方法 ====================
    
    /**
     * 检查音频权限是否已被标记为拒绝
     * @return true-已标记拒绝，false-未标记
     */
    fun hasAudioPermissionDenied(): Boolean {
        return getBoolean("audio_permission_denied", false)
    }
    
    /**
     * 标记音频权限已被拒绝
     */
    fun markAudioPermissionDenied() {
        putBoolean("audio_permission_denied", true)
    }
    
    // ==================== 实名认证相关方法 ====================
    
    /**
     * 标记是否已实名认证（同时写入 user_info 中的 isRealName 字段）
     */
    fun setRealnameVerified(verified: Boolean) {
        // The flag is always written, but the isRealName copy in UserInfo changes only if
        // updateUserInfo finds a user.
        putBoolean("is_realname_verified", verified)
        // 同时更新 UserInfo 中的 isRealName 字段
        updateUserInfo { it.copy(isRealName = if (verified) 1 else 0) }
    }
    
    /**
     * 判断是否已实名认证（读取兼容性字段）
     */
    fun isRealnameVerified(): Boolean {
        return getBoolean("is_realname_verified", false)
    }
    
    /**
     * 保存实名认证用户名及对应手机号（兼容性字段）
     */
    fun setRealnameUserName(name: String, phone: String) {
        // 保存到旧字段（兼容性）
        putString("realname_user_name", name)
        putString("realname_user_phone", phone)
    }
    
    /**
     * 获取实名认证用户名（处理用户登出再登录的情况）
     * 手机号匹配时优先从兼容性字段读取并脱敏，否则读取 user_info 中的 certName 字段
     * 兼容性字段返回格式：除最后一个字符外均替换为 * 号，例如：*三
     */
    fun getRealnameUserName(): String? {
        // 如果未实名，返回 null
        if (getUserInfo()?.isRealName != 1) {
            // Reached when no UserInfo exists or isRealName is anything but 1. The
            // is_realname_verified flag is not consulted here.
            return null
        }
        
        // 验证手机号是否匹配
        val currentPhone = getUserInfo()?.phone
        val savedPhone = getString(
            "realname_user_phone",
            ""
        )
        // A null current phone never equals the saved string, which defaults to "", so that case
        // goes straight to certName.
        if (currentPhone == savedPhone) {
            // 优先从兼容性字段读取
            val realName = getString("realname_user_name", "")
            if (realName.isNotEmpty()) {
                // 进行脱敏处理
                return "*".repeat(realName.length - 1) + realName.last()
            }
        }
        // 如果兼容性字段不可用，尝试从 certName 字段读取
        val certName = getUserInfo()?.certName
        if (!certName.isNullOrEmpty()) {
            // certName is returned without masking, unlike the legacy name above.
            return certName
        }
        
        return null
    }
    
    /**
     * 获取每日实名认证申请次数（按用户ID区分，处理登出再登录的情况）
     * @param userId 用户ID（可选，为空则使用全局兼容性字段）
     */
    fun getRealnameDailyCount(userId: String? = null): Int {
        // Resetting first makes a count left from an earlier day read as 0. A null or empty userId
        // uses the global key, while "42" uses "realname_daily_count_42".
        resetRealnameDailyCountIfNeeded(userId)
        val key = if (userId.isNullOrEmpty()) {
            "realname_daily_count"
        } else {
            "realname_daily_count_$userId"
        }
        return getInt(key, 0)
    }
    
    /**
     * 增加每日实名认证申请次数（按用户ID区分，处理登出再登录的情况）
     * @param userId 用户ID（可选，为空则使用全局兼容性字段）
     */
    fun incrementRealnameDailyCount(userId: String? = null) {
        resetRealnameDailyCountIfNeeded(userId)
        val key = if (userId.isNullOrEmpty()) {
            "realname_daily_count"
        } else {
            "realname_daily_count_$userId"
        }
        // Example: stored count 2 with today's date becomes 3. If the stored date is yesterday,
        // the reset sets it to 0 first, so the result is 1.
        val newCount = getInt(key, 0) + 1
        putInt(key, newCount)
        LogUtils.d(TAG, "incrementRealnameDailyCount - 认证次数: $newCount, userId: $userId")
    }
    
    /**
     * 强制清理该用户的次数
     * @param userId 用户ID（可选，为空则重置全局兼容性字段）
     */
    fun forceResetRealnameDailyCount(userId: String? = null) {
        // The date uses the device's local time zone and default locale, the same format
        // resetRealnameDailyCountIfNeeded compares against.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val countKey = if (userId.isNullOrEmpty()) {
            "realname_daily_count"
        } else {
            "realname_daily_count_$userId"
        }
        val dateKey = if (userId.isNullOrEmpty()) {
            "realname_daily_count_date"
        } else {
            "realname_daily_count_date_$userId"
        }
        // Stamping today's date alongside the zero stops the next reset check from treating the
        // day as new.
        putInt(countKey, 0)
        putString(dateKey, today)
        LogUtils.d(TAG, "forceResetRealnameDailyCount - 强制重置，userId: $userId")
    }
    
    /**
     * 检查并重置每日次数（如果跨天）（按用户ID区分，处理登出再登录的情况）
     * @param userId 用户ID（可选，为空则使用全局兼容性字段）
     */
    fun resetRealnameDailyCountIfNeeded(userId: String? = null) {
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val countKey = if (userId.isNullOrEmpty()) {
            "realname_daily_count"
        } else {
            "realname_daily_count_$userId"
        }
        val dateKey = if (userId.isNullOrEmpty()) {
            "realname_daily_count_date"
        } else {
            "realname_daily_count_date_$userId"
        }
        val savedDate = getString(dateKey, "")
        // Any mismatch resets the count: an empty saved date on first use, a new day, or a clock
        // moved backwards. The check compares strings, not whether the date is later.
        if (savedDate != today) {
            // 跨天，重置次数
            putInt(countKey, 0)
            putString(dateKey, today)
            LogUtils.d(TAG, "resetRealnameDailyCountIfNeeded - 跨天重置，上次日期: $savedDate, 今天: $today, userId: $userId")
        }
    }
}
