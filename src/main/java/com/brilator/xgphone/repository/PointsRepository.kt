/*
 * Wraps the points API calls for integral history, integral exchange, integral product list and
 * coin paging, logging a summary before and after each suspend call. The product list response is
 * rebuilt so its raw list sits inside an IntegralProductData envelope. Successful coin pages are
 * stored in MMKV as Gson JSON together with a write timestamp. getCachedCoinPageData reads that
 * entry back only within five minutes of the write, and clearCoinRecordCache deletes both keys, so
 * the cache holds data only after getCoinPage has succeeded.
 */
package com.brilator.xgphone.repository

import android.content.Context
import com.google.gson.Gson
import com.brilator.xgphone.network.api.PointsApi
import com.brilator.xgphone.network.factory.ApiFactory
import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.coin.CoinPageRequest
import com.brilator.xgphone.network.request.points.IntegralPayRequest
import com.brilator.xgphone.network.response.coin.CoinPageData
import com.brilator.xgphone.network.response.market.IntegralProductData
import com.brilator.xgphone.network.response.points.IntegralHistoryData
import com.brilator.xgphone.network.response.points.IntegralPayData
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils

class PointsRepository(private val context: Context?) {

    /**
     * 获取应用上下文，确保始终有可用的上下文
     */
    private val applicationContext: Context by lazy {
        // Because of lazy, the exception is thrown only on first access to this property, not when
        // the repository is constructed with a null context.
        context ?: throw IllegalStateException("Context is required for PointsRepository")
    }


    /**
     * Resolved from ApiFactory on first use and then kept for this repository instance.
     */
    internal val pointsApi: PointsApi by lazy {
        ApiFactory.pointsApi
    }


    /**
     * 同步获取积分明细(用于后台线程)
     * @return 积分明细响应
     */
    suspend fun getIntegralHistoryDirect(): BaseResponse<IntegralHistoryData>? {

        val url = "market/integral-history"
        LogUtils.network("PointsRepository", "准备获取积分明细 - URL: $url")

        // No try/catch here, so any exception from the API call propagates to the suspend caller
        // instead of becoming a failed BaseResponse.
        val response = pointsApi.getIntegralHistory()

        LogUtils.network(
            "PointsRepository",
            "获取积分明细响应 - URL: $url, status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess}, listSize=${response.data?.list?.size ?: 0}"
        )

        return response
    }

    /**
     * 同步执行积分兑换(用于后台线程)
     * @param request 积分兑换请求
     * @return 积分兑换响应
     */
    suspend fun integralPayDirect(request: IntegralPayRequest): BaseResponse<IntegralPayData>? {
        val url = "market/integral-pay"
        LogUtils.network("PointsRepository", "准备积分兑换 - URL: $url, pointVipId=${request.pointVipId}")

        // Only pointVipId is logged before the call; the whole request object is passed to the
        // API.
        val response = pointsApi.integralPay(request)

        LogUtils.network(
            "PointsRepository",
            "积分兑换响应 - URL: $url, status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess}, point=${response.data?.point ?: 0}"
        )

        return response
    }

    /**
     * 同步获取积分商品列表(用于后台线程)
     * @return 积分商品列表响应
     */
    suspend fun getIntegralProductListDirect(): BaseResponse<IntegralProductData>? {
        val url = "market/integral-product-list"

        LogUtils.network("PointsRepository", "准备获取积分商品列表 - URL: $url")

        val response = pointsApi.getIntegralProductList()

        // 转换为新格式，保持status字段
        val newFormatData = if (response.isSuccess && response.data != null) {
            // The list from the API is wrapped into IntegralProductData, and page is always
            // null here.
            IntegralProductData(
                list = response.data,
                page = null
            )
        } else {
            // On failure or missing data the caller still gets a non-null envelope with a null
            // list, so the logged listSize is 0 and the reason travels in status and error.
            IntegralProductData(
                list = null,
                page = null
            )
        }

        // Rebuilt field by field from the raw response so that tenantId, status, error and time
        // stay identical while data becomes the new envelope.
        val newFormatResponse = BaseResponse<IntegralProductData>(
            data = newFormatData,
            tenantId = response.tenantId,
            status = response.status,
            error = response.error,
            time = response.time
        )

        LogUtils.network(
            "PointsRepository",
            "积分商品列表响应 - URL: $url, status=${newFormatResponse.status}, error=${newFormatResponse.error}, listSize=${newFormatResponse.data?.list?.size ?: 0}"
        )

        return newFormatResponse
    }

    //=========金币页面对接====

    /**
     * 同步获取金币明细分页(使用新的 BaseResponse 结构)
     * @param request 金币明细请求
     * @return 金币明细响应（BaseResponse格式）
     */
    suspend fun getCoinPage(request: CoinPageRequest): BaseResponse<CoinPageData>? {
        val url = "coin/page"
        LogUtils.network(
            "PointsRepository",
            "准备获取金币记录分页 - URL: $url, userId=${request.userId}, pageNumber=${request.pageNumber}, pageSize=${request.pageSize}"
        )
        
        val response = pointsApi.getCoinPage(request)

        LogUtils.network(
            "PointsRepository",
            "金币记录分页响应 - URL: $url, status=${response.status}, error=${response.error}, listSize=${response.data?.list?.size ?: 0}"
        )
        
        // 成功时缓存数据到MMKV
        if (response.isSuccess && response.data != null) {
            // Each successful page overwrites the previous cache entry; a failed call leaves
            // whatever was cached before untouched.
            cacheCoinPageData(response.data)
        }
        
        return response
    }

    /**
     * 缓存金币记录分页数据
     */
    private fun cacheCoinPageData(data: CoinPageData) {
        // Serialization or storage errors are logged and swallowed, so a caching problem never
        // changes the response getCoinPage returns.
        try {
            val json = Gson().toJson(data)
            MMKVUtils.putString(
                "coin_record_list_cache",
                json
            )
            // The timestamp is written after the JSON and is what getCachedCoinPageData compares
            // against for expiry.
            MMKVUtils.putLong(
                "coin_record_list_cache_ts",
                System.currentTimeMillis()
            )
            LogUtils.network("PointsRepository", "金币记录分页数据已缓存")
        } catch (e: Exception) {
            LogUtils.e(e, "PointsRepository 缓存金币记录分页数据失败")
        }
    }

    /**
     * 获取缓存的金币记录分页数据
     * @return 缓存的CoinPageData
     */
    fun getCachedCoinPageData(): CoinPageData? {
        val json = MMKVUtils.getString("coin_record_list_cache", "")
        val ts = MMKVUtils.getLong("coin_record_list_cache_ts", 0L)
        // A missing entry returns null before the timestamp is even checked.
        if (json.isEmpty()) return null
        // 缓存有效期5分钟
        if (System.currentTimeMillis() - ts > 5 * 60 * 1000L) {
            // The limit is 5 * 60 * 1000 = 300000 ms; data cached at time t is still returned at t
            // + 300000 but treated as expired at t + 300001.
            LogUtils.network("PointsRepository", "金币记录缓存已过期")
            return null
        }
        // Corrupt JSON yields null rather than an exception, and the unreadable entry stays stored
        // until it is overwritten or cleared.
        return try {
            Gson().fromJson(json, CoinPageData::class.java)
        } catch (e: Exception) {
            LogUtils.e(e, "PointsRepository 解析金币记录缓存失败")
            null
        }
    }

    /**
     * 清除金币记录缓存
     */
    fun clearCoinRecordCache() {
        try {
            // Both keys are removed, so later reads fall back to the defaults and report no cache.
            MMKVUtils.remove("coin_record_list_cache")
            MMKVUtils.remove("coin_record_list_cache_ts")
            LogUtils.network("PointsRepository", "金币记录缓存已清除")
        } catch (e: Exception) {
            LogUtils.e(e, "PointsRepository 清除金币记录缓存失败")
        }
    }




}
