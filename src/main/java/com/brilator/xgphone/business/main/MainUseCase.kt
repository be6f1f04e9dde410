/*
 * Handles account work for the main screen: it reads the stored login flag, makes sure a cached
 * user profile exists, refreshes that profile from the server, and binds a phone number.
 * ensureUserInfoExists calls fetchCurrentUserInfo only when the user is logged in but has no
 * cached profile. The fetch merges the server profile into the cached one through mergeUserInfo,
 * saves the result and posts an update event. Failures are logged and returned as null or false
 * instead of being thrown, and each call builds a fresh repository from authRepositoryProvider.
 */
package com.brilator.xgphone.business.main

import android.content.Context
import com.brilator.xgphone.model.UserInfo
import com.brilator.xgphone.model.event.AppEvent
import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.user.BindPhoneRequest
import com.brilator.xgphone.repository.AuthRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.NetworkUtils
import com.brilator.xgphone.utils.UuidManager
import com.brilator.xgphone.viewmodel.SharedViewModel

/**
 * 主页面用例
 *
 * 包括：
 * - 用户信息获取
 * - 手机号绑定
 */
class MainUseCase(
    private val context: Context,
    private val authRepositoryProvider: (Context) -> AuthRepository = { AuthRepository(it) }
) {

    companion object {
        private const val TAG = "MainUseCase"
    }

    /**
     * 是否已登录
     */
    fun isLoggedIn(): Boolean {
        return MMKVUtils.isLoggedIn()
    }

    /**
     * 保证用户信息存在（已登录但无缓存时拉取）。
     */
    suspend fun ensureUserInfoExists(): Boolean {
        // When the user is not logged in, no profile is expected, so it returns false without
        // touching the network.
        if (!MMKVUtils.isLoggedIn()) {
            return false
        }
        // Any cached profile counts, even a stale one, so this path never refreshes an existing
        // cache.
        if (MMKVUtils.getUserInfo() != null) {
            return true
        }
        return fetchCurrentUserInfo() != null
    }

    /**
     * 获取当前用户完整信息
     * @return 用户信息，失败返回 null
     */
    suspend fun fetchCurrentUserInfo(): UserInfo? {
        // When offline it returns null at once, which makes ensureUserInfoExists report false.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return null
        }
        return try {
            val repository = authRepositoryProvider(context)
            val response: BaseResponse<UserInfo> = repository.getCurrentUserDirect()
            if (response.isSuccess() && response.data != null) {
                // The merge runs before saving so that empty or default fields from the server do
                // not wipe values already cached.
                val mergedUserInfo = mergeUserInfo(MMKVUtils.getUserInfo(), response.data!!)
                MMKVUtils.saveUserProfile(mergedUserInfo)
                // Event posting has its own catch, so a failure there still returns the profile
                // that was already saved.
                try {
                    SharedViewModel.postEvent(AppEvent.UserInfoUpdated(mergedUserInfo.id))
                } catch (e: Exception) {
                    LogUtils.error(e, "MainUseCase: 发布 UserInfoUpdated 事件失败")
                }
                mergedUserInfo
            } else {
                LogUtils.warning("MainUseCase: getCurrentUser failed - status=${response.status}")
                null
            }
        } catch (e: Exception) {
            LogUtils.error(e, "MainUseCase: getCurrentUser exception")
            null
        }
    }

    /**
     * 绑定手机号
     * @param phone 手机号
     * @return 是否成功
     */
    suspend fun bindPhone(phone: String): Boolean {
        return try {
            val repository = authRepositoryProvider(context)
            val uuidForRequest = UuidManager.getUuidForRequest()

            val request = BindPhoneRequest(
                phone = phone,
                code = "",
                uuid = uuidForRequest
            )

            val response = repository.bindPhoneDirect(request)
            // Only the success flag decides the result, and the response data is not read.
            if (response.isSuccess()) {
                true
            } else {
                LogUtils.warning("MainUseCase: 绑定手机号失败: ${response.error}")
                false
            }
        } catch (e: Exception) {
            LogUtils.error(e, "MainUseCase: 绑定手机号异常")
            false
        }
    }

    /**
     * 合并用户信息，远端字段为空或为默认值时保留本地已有的值。
     */
    private fun mergeUserInfo(local: UserInfo?, remote: UserInfo): UserInfo {
        // Blank or empty strings and nulls from the server fall back to local values, and numeric
        // zero counts as unset. Booleans are ORed, so a flag that is true on either side stays
        // true. For example, remote integral 0 with local 120 gives 120, while remote 5 gives 5.
        // Remote bindPhone false with local true gives true, so the server cannot clear these
        // flags through this merge.
        return UserInfo(
            id = remote.id.ifBlank { local?.id.orEmpty() },
            phone = remote.phone?.takeIf { it.isNotEmpty() } ?: local?.phone,
            mail = remote.mail?.takeIf { it.isNotEmpty() } ?: local?.mail,
            forever = remote.forever || local?.forever == true,
            vipExpiryDate = remote.vipExpiryDate ?: local?.vipExpiryDate,
            vipExpiryDateMs = if (remote.vipExpiryDateMs != 0L) {
                remote.vipExpiryDateMs
            } else {
                local?.vipExpiryDateMs ?: 0L
            },
            bindPhone = remote.bindPhone || local?.bindPhone == true,
            bindMail = remote.bindMail || local?.bindMail == true,
            invitationCode = remote.invitationCode ?: local?.invitationCode,
            integral = if (remote.integral != 0) remote.integral else (local?.integral ?: 0),
            freeUsed = remote.freeUsed || local?.freeUsed == true,
            star5Done = remote.star5Done || local?.star5Done == true,
            pushRetrieveDone = remote.pushRetrieveDone || local?.pushRetrieveDone == true,
            offRetrieveDone = remote.offRetrieveDone || local?.offRetrieveDone == true,
            innerRetrieveDone = remote.innerRetrieveDone || local?.innerRetrieveDone == true,
            qty = if (remote.qty != 0) remote.qty else (local?.qty ?: 0),
            smsCnt = if (remote.smsCnt != 0) remote.smsCnt else (local?.smsCnt ?: 0),
            smsExpiryDate = remote.smsExpiryDate ?: local?.smsExpiryDate,
            trialCnt = if (remote.trialCnt != 0) remote.trialCnt else (local?.trialCnt ?: 0),
            trialCnt2 = if (remote.trialCnt2 != 0) remote.trialCnt2 else (local?.trialCnt2 ?: 0),
            offFlag = remote.offFlag || local?.offFlag == true,
            isRealName = if (remote.isRealName != 0) remote.isRealName else (local?.isRealName ?: 0),
            certifyId = remote.certifyId ?: local?.certifyId,
            certName = remote.certName ?: local?.certName,
        )
    }
}
