/*
 * Requests and submits the star5v2 review state through a lazily created FiveStarApi and caches
 * each successful state as Gson JSON in MMKV, together with a millisecond timestamp.
 * getStar5v2State first hands any cached state to the callback synchronously, then, only when the
 * network is available, launches a remote fetch. A successful remote reply is cached before it is
 * delivered, so the same callback can receive onSuccess twice, first with the cached state and
 * then with the fresh one. submitReview uses the same cache-then-deliver path. Non-success replies
 * go to onFailure and exceptions to onError.
 */
package com.brilator.xgphone.repository

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.google.gson.Gson
import com.brilator.xgphone.network.api.FiveStarApi
import com.brilator.xgphone.network.callback.NetworkCallback
import com.brilator.xgphone.network.factory.ApiFactory
import com.brilator.xgphone.network.response.fivestar.Star5StateData
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.NetworkUtils
import kotlinx.coroutines.launch

/**
 * 五星好评仓库（star5v2）
 */
class FiveStarRepository(private val context: Context) {

    private val api by lazy {
        ApiFactory.getApi(FiveStarApi::class.java)
    }

    /**
     * 提交好评请求（star5-review）
     */
    fun submitReview(lifecycleScope: LifecycleCoroutineScope, callback: NetworkCallback<Star5StateData>) {
        lifecycleScope.launch {
            try {
                val response = api.postStar5v2Review()
                LogUtils.network("FiveStarRepository", "star5-review status=${response.status}")
                // Both conditions are required: a reply with isSuccess true but null data is
                // reported through onFailure, not onSuccess.
                if (response.isSuccess && response.data != null) {
                    // The cache is written before the callback runs, so a loadCachedState call
                    // made from inside onSuccess already sees this state.
                    cacheState(response.data)
                    callback.onSuccess(response.data)
                } else {
                    callback.onFailure(response.status, response.errorMessage)
                }
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }

    /**
     * 拉取 star5v2 状态
     */
    fun getStar5v2State(lifecycleScope: LifecycleCoroutineScope, callback: NetworkCallback<Star5StateData>) {
        // 先回调缓存（如果有）
        loadCachedState()?.let { callback.onSuccess(it) }

        // When there is no network, the method returns without calling onFailure or onError, so
        // the callback receives at most the cached value, or nothing if no cache exists.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            LogUtils.network("FiveStarRepository", "无网络，跳过 star5v2 状态请求")
            return
        }

        fetchRemoteState(lifecycleScope, callback)
    }

    /**
     * Returns null both when the stored string is empty, meaning nothing has been cached yet, and
     * when Gson fails to parse it; the parse error is logged, not rethrown.
     */
    fun loadCachedState(): Star5StateData? {
        return try {
            val json = MMKVUtils.getString(KEY_STATE_CACHE, "")
            if (json.isNotEmpty()) Gson().fromJson(json, Star5StateData::class.java) else null
        } catch (e: Exception) {
            LogUtils.e(e, "FiveStarRepository 恢复缓存失败")
            null
        }
    }

    /**
     * Serialization and storage errors are logged and swallowed, so a failed cache write never
     * stops the response from reaching the callback.
     */
    private fun cacheState(data: Star5StateData) {
        try {
            val json = Gson().toJson(data)
            MMKVUtils.putString(KEY_STATE_CACHE, json)
            MMKVUtils.putLong(KEY_STATE_TS, System.currentTimeMillis())
        } catch (e: Exception) {
            LogUtils.e(e, "FiveStarRepository 缓存 star5v2 状态失败")
        }
    }

    private fun fetchRemoteState(lifecycleScope: LifecycleCoroutineScope, callback: NetworkCallback<Star5StateData>) {
        // The launched block follows the same rules as submitReview, differing only in the
        // endpoint it calls.
        lifecycleScope.launch {
            try {
                val response = api.postStar5v2State()
                LogUtils.network("FiveStarRepository", "star5v2/state resp status=${response.status}")
                if (response.isSuccess && response.data != null) {
                    cacheState(response.data)
                    callback.onSuccess(response.data)
                } else {
                    callback.onFailure(response.status, response.errorMessage)
                }
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }

    companion object {
        /**
         * MMKV key that holds the JSON form of the last successful Star5StateData.
         */
        private const val KEY_STATE_CACHE = "star5_state_cache"
        /**
         * MMKV key that holds the System.currentTimeMillis value taken when that state was cached.
         */
        private const val KEY_STATE_TS = "star5_state_cache_ts"
    }
}
