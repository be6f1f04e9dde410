/*
 * Fetches market setting data from MarketApi and caches it as Gson JSON in MMKV, together with a
 * write timestamp. The cache is served back while it is at most one hour old. fetchMarketSettingV2
 * runs in a lifecycle coroutine and reports through NetworkCallback. getCachedMarketSettingV2
 * reads synchronously and returns data only after a fetch has stored both keys. If caching fails,
 * the error is logged and the callback still receives the network data.
 */
package com.brilator.xgphone.repository

import androidx.lifecycle.LifecycleCoroutineScope
import com.google.gson.Gson
import com.brilator.xgphone.network.api.MarketApi
import com.brilator.xgphone.network.callback.NetworkCallback
import com.brilator.xgphone.network.factory.ApiFactory
import com.brilator.xgphone.network.response.market.MarketSettingData
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import kotlinx.coroutines.launch

class WelfareRepository {

    /**
     * Created lazily through ApiFactory the first time a fetch runs.
     */
    private val api: MarketApi by lazy {
        ApiFactory.getApi(MarketApi::class.java)
    }

    /**
     * One Gson instance both writes and reads the cache, so stored JSON is parsed back with the
     * same configuration.
     */
    private val gson = Gson()

    /** Cache TTL: 1 hour */
    private val CACHE_TTL_MS = 60 * 60 * 1000L

    /**
     * Fetch market setting from /market/setting-v2, cache to MMKV, and notify via callback.
     */
    fun fetchMarketSettingV2(lifecycleScope: LifecycleCoroutineScope, callback: NetworkCallback<MarketSettingData>) {
        lifecycleScope.launch {
            try {
                val resp = api.getMarketSettingV2()
                LogUtils.network("WelfareRepository", "market/setting-v2 status=${resp.status}")
                // A success status with null data is treated as a failure, and the cache is left
                // untouched.
                if (resp.isSuccess && resp.data != null) {
                    try {
                        // 旧值（缓存中的 show）
                        val cachedBefore = MMKVUtils.getString("market_setting_v2", "")
                        val oldMigrationShow: Boolean? = try {
                            if (cachedBefore.isNotBlank()) {
                                gson.fromJson(cachedBefore, MarketSettingData::class.java)
                                    ?.migrationSetting?.show
                            } else null
                        } catch (e: Exception) { null }

                        // 网络返回 show（用于写缓存前后校验）
                        val netMigrationShow: Boolean? = resp.data.migrationSetting?.show

                        val json = gson.toJson(resp.data)
                        // The cache is overwritten only on a successful response with data, so an
                        // earlier good entry survives failed fetches.
                        MMKVUtils.putString("market_setting_v2", json)
                        // The timestamp is what getCachedMarketSettingV2 measures age against, so
                        // it must be refreshed on every write for the one-hour window to restart.
                        MMKVUtils.putLong("market_setting_v2_ts", System.currentTimeMillis())

                        // 写入后立即读回，校验 MMKV 是否真的存了我们想要的值
                        val storedShow: Boolean? = try {
                            // Reads the JSON just written and extracts migrationSetting.show, to
                            // confirm the value MMKV returns matches what the network sent.
                            gson.fromJson(MMKVUtils.getString("market_setting_v2", ""), MarketSettingData::class.java)
                                ?.migrationSetting?.show
                        } catch (e: Exception) { null }
                        // A mismatch is only logged, with no retry. Two nulls count as equal, for
                        // example when the response has no migrationSetting.
                        if (storedShow != netMigrationShow) {
                            LogUtils.w(
                                "AccountMigration",
                                "⚠️ setting-v2 cache write (WelfareRepository) MISMATCH: netShow=$netMigrationShow, storedShow=$storedShow (可能被 mock/篡改了)"
                            )
                        }
                    } catch (e: Exception) {
                        // Swallowing caching errors here lets the onSuccess call below run with
                        // the fresh network data anyway.
                        LogUtils.e(e, "WelfareRepository 缓存 market setting 失败")
                    }
                    callback.onSuccess(resp.data)
                } else {
                    callback.onFailure(resp.status, resp.errorMessage)
                }
            } catch (e: Exception) {
                LogUtils.e(e, "WelfareRepository fetchMarketSettingV2 error")
                callback.onError(e)
            }
        }
    }

    /**
     * Read cached MarketSettingData from MMKV if present and still valid.
     */
    fun getCachedMarketSettingV2(): MarketSettingData? {
        val cached = MMKVUtils.getString("market_setting_v2", "")
        val ts = MMKVUtils.getLong("market_setting_v2_ts", 0L)
        val age = System.currentTimeMillis() - ts
        // If the timestamp was never written, ts is 0, so age equals the current epoch millis, far
        // above 3,600,000, and null is returned. If the clock has moved back, age is negative and
        // the entry still counts as fresh.
        if (cached.isEmpty() || age > CACHE_TTL_MS) return null
        return try {
            gson.fromJson(cached, MarketSettingData::class.java)
        } catch (e: Exception) {
            // A corrupt cache is reported as absent, the same as an empty or expired one.
            LogUtils.e(e, "getCachedMarketSettingV2 解析缓存数据失败")
            null
        }
    }
}
