/*
 * Fetches the current user through the presenter's auth API, then switches to the main dispatcher
 * to cache the profile when the response succeeds with data; the gold count is reloaded afterwards
 * on every path, including a failed response and a thrown exception.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 从服务端刷新最新用户信息并更新本地缓存，再刷新金币余额。
 */
internal class UserDataRefresh(
    private val presenter: GoldPagePresenter,
) {
    suspend fun run() {
        try {
            val response = presenter.authApi.getCurrentUser()
            withContext(Dispatchers.Main) {
                // Both conditions must hold; a successful response whose data is null falls to the
                // else branch and skips the cache update.
                if (response.isSuccess && response.data != null) {
                    val userData = response.data!!
                    // 更新本地缓存
                    MMKVUtils.saveUserProfile(userData)
                    // 重新加载金币余额
                    presenter.loadGoldCount()
                } else {
                    // 即使获取用户信息失败，也尝试刷新金币余额
                    presenter.loadGoldCount()
                }
            }
        } catch (e: Exception) {
            LogUtils.e("WechatPay", "GoldPagePresenter refreshUserDataFromServer exception: ${e.message}")
            LogUtils.e(e, "GoldPagePresenter refreshUserDataFromServer exception")
            withContext(Dispatchers.Main) {
                // 异常时也尝试刷新金币余额
                presenter.loadGoldCount()
            }
        }
    }
}
