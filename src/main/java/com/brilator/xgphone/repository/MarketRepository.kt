/*
 * Loads the store's product list and SMS description from the server. Each successful result is
 * cached as JSON in MMKV with a write timestamp, and that copy is served for up to 24 hours when a
 * request fails. The coin and VIP package lists both come from the one product list, filtered by
 * product type and mapped to display items. Payment calls create and query WeChat Pay and Alipay
 * orders. Each rejects a blank id locally with a status-0 response, and otherwise returns the
 * server response unchanged, letting exceptions propagate.
 */
package com.brilator.xgphone.repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brilator.xgphone.R
import com.brilator.xgphone.application.XgPhoneApplication
import com.brilator.xgphone.model.GoldPackageItem
import com.brilator.xgphone.model.VipPackageItem
import com.brilator.xgphone.network.api.AliPayApi
import com.brilator.xgphone.network.api.MarketApi
import com.brilator.xgphone.network.api.SmsApi
import com.brilator.xgphone.network.api.WechatPayApi
import com.brilator.xgphone.network.factory.ApiFactory
import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.alipay.AliPayCreateRequest
import com.brilator.xgphone.network.response.alipay.AliPayCreateResponse
import com.brilator.xgphone.network.response.alipay.AliPayQueryResponse
import com.brilator.xgphone.network.response.market.ProductAndroidItem
import com.brilator.xgphone.network.response.sms.SmsDescripData
import com.brilator.xgphone.network.response.vxpay.WechatOrderDataByServer
import com.brilator.xgphone.network.response.vxpay.WechatOrderQueryRequest
import com.brilator.xgphone.network.response.vxpay.WechatOrderQueryResponse
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Holds no mutable state of its own; cached data lives in MMKV under fixed keys, so separate
 * instances read and write the same cache.
 */
class MarketRepository {

    private val context: Context = XgPhoneApplication.context

    /**
     * Created on first use, so constructing the repository builds no API client.
     */
    private val api: MarketApi by lazy {
        ApiFactory.getApi(MarketApi::class.java)
    }

    private val aliApi: AliPayApi by lazy {
        ApiFactory.getAliPayApi()
    }

    private val wechatApi: WechatPayApi by lazy {
        ApiFactory.getWechatPayApi()
    }

    /**
     * One Gson instance both writes and reads the cached JSON, so the round trip uses the same
     * settings.
     */
    private val gson = Gson()

    // 商品列表缓存有效期：24 小时
    private val PRODUCT_LIST_CACHE_TTL_MS = TimeUnit.HOURS.toMillis(24)

    /**
     * Fetches the full product list and refreshes the cache on success. A response that arrives
     * but reports failure is returned as is, without consulting the cache; only a thrown exception
     * triggers the fallback.
     */
    suspend fun getProductAndroidList(): BaseResponse<List<ProductAndroidItem>> {
        val url = "product/wx/list"
        LogUtils.network("MarketRepository", "准备获取安卓商品列表 - URL: $url")
        return try {
            val response = api.getProductAndroidList()
            LogUtils.network(
                "MarketRepository",
                "安卓商品列表响应 - URL: $url, status=${response.status}, error=${response.error}, listSize=${response.data?.size ?: 0}"
            )

            // 成功且 data 不为空时，缓存到 MMKV，并记录时间戳
            if (response.isSuccess && response.data != null) {
                // Cache write errors are logged and swallowed, so a good network response is still
                // returned.
                try {
                    val json = gson.toJson(response.data)
                    MMKVUtils.putString("product_android_list_cache", json)
                    MMKVUtils.putLong("product_android_list_cache_ts", System.currentTimeMillis())
                } catch (e: Exception) {
                    LogUtils.e(e, "MarketRepository 缓存安卓商品列表失败")
                }
            }

            response
        } catch (e: Exception) {
            LogUtils.e(e, "MarketRepository 获取安卓商品列表异常，尝试读取缓存")

            // Missing keys read as an empty string and timestamp 0, so now minus 0 far exceeds the
            // TTL and an absent timestamp counts as expired. With the TTL of 86,400,000 ms, a
            // cache written 23 h earlier (82,800,000 ms) is served, and one written 25 h earlier
            // (90,000,000 ms) is not.
            val cachedJson = MMKVUtils.getString("product_android_list_cache", "")
            val cachedTs = MMKVUtils.getLong("product_android_list_cache_ts", 0L)
            val now = System.currentTimeMillis()

            // 检查本地缓存是否存在且未过期（<= 24h）
            if (cachedJson.isNotEmpty() && now - cachedTs <= PRODUCT_LIST_CACHE_TTL_MS) {
                // If the cached JSON cannot be parsed, the original network exception is rethrown
                // rather than the parse error, so callers see why the fetch failed.
                try {
                    // The TypeToken keeps the element type, so Gson builds ProductAndroidItem
                    // objects rather than generic maps.
                    val listType =
                        object : TypeToken<List<ProductAndroidItem>>() {}.type
                    val cachedList: List<ProductAndroidItem> = gson.fromJson(cachedJson, listType)
                    // Wraps the cached list in a fresh BaseResponse, so callers get the same shape
                    // as a live result.
                    BaseResponse(cachedList, null, 1, "", null)
                } catch (e2: Exception) {
                    LogUtils.e(e2, "MarketRepository 解析缓存数据失败")
                    throw e
                }
            } else {
                throw e
            }
        }
    }

    /**
     * 获取本地缓存的安卓商品列表（如果存在且未过期）
     */
    fun getCachedProductAndroidList(): List<ProductAndroidItem>? {
        val cachedJson = MMKVUtils.getString("product_android_list_cache", "")
        val cachedTs = MMKVUtils.getLong("product_android_list_cache_ts", 0L)
        val now = System.currentTimeMillis()

        // Applies the same emptiness and age test as the fallback in getProductAndroidList, but
        // returns null instead of throwing when the cache is unusable.
        if (cachedJson.isEmpty() || now - cachedTs > PRODUCT_LIST_CACHE_TTL_MS) {
            return null
        }

        return try {
            val listType = object : TypeToken<List<ProductAndroidItem>>() {}.type
            gson.fromJson(cachedJson, listType)
        } catch (e: Exception) {
            LogUtils.e(e, "MarketRepository 解析缓存数据失败")
            null
        }
    }

    /**
     * 获取金币商品列表
     */
    suspend fun getCoinPackages(): List<GoldPackageItem> {
        return try {
            // getProductAndroidList already falls back to the cache, and throws only when the
            // network failed and the cache was missing, stale or unreadable.
            val response = getProductAndroidList()
            // A failure response that does not throw has null data, which yields an empty package
            // list here.
            val allProducts = response.data ?: emptyList()
            mapToGoldPackages(allProducts)
        } catch (e: Exception) {
            LogUtils.e(e, "MarketRepository getCoinPackages 异常，尝试读取缓存")

            // 如果请求发生异常，尝试使用本地缓存（与 getProductAndroidList 复用同一缓存逻辑）
            val cached = getCachedProductAndroidList()
            // Ends with an empty list rather than an exception, so callers of this method never
            // see the fetch error.
            if (cached != null) {
                mapToGoldPackages(cached)
            } else {
                emptyList()
            }
        }
    }

    /**
     * 获取 VIP 商品列表
     */
    suspend fun getVipPackages(): List<VipPackageItem> {
        return try {
            // Same flow as getCoinPackages, differing only in the mapper applied.
            val response = getProductAndroidList()
            val allProducts = response.data ?: emptyList()
            mapToVipPackages(allProducts)
        } catch (e: Exception) {
            LogUtils.e(e, "MarketRepository getVipPackages 异常，尝试读取缓存")

            val cached = getCachedProductAndroidList()
            if (cached != null) {
                mapToVipPackages(cached)
            } else {
                emptyList()
            }
        }
    }

    /**
     * 将服务器商品列表映射为前端使用的金币套餐列表
     */
    private fun mapToGoldPackages(allProducts: List<ProductAndroidItem>): List<GoldPackageItem> {
        // Keeps items whose productType equals exactly "COIN", case-sensitive. The id falls back
        // from productId to idx as text, then to an empty string; for example, productId null and
        // idx 7 gives "7". A null coin shows as "0". Price prefers priceStr, then the numeric
        // price as text, else empty.
        return allProducts
            .filter { it.productType == "COIN" }
            .map { item ->
                GoldPackageItem(
                    id = item.productId ?: item.idx?.toString().orEmpty(),
                    goldAmount = item.coin?.toString() ?: "0",
                    price = item.priceStr
                        ?: item.price?.toString().orEmpty()
                )
            }
    }

    /**
     * 将服务器商品列表映射为前端使用的 VIP 套餐列表
     */
    private fun mapToVipPackages(allProducts: List<ProductAndroidItem>): List<VipPackageItem> {
        // Uses the same id and price fallbacks as mapToGoldPackages but keeps only "VIP" items. A
        // null name is replaced by the localized default title from resources.
        return allProducts
            .filter { it.productType == "VIP" }
            .map { item ->
                VipPackageItem(
                    id = item.productId ?: item.idx?.toString().orEmpty(),
                    title = item.name ?: context.getString(R.string.market_product_default_title),
                    price = item.priceStr
                        ?: item.price?.toString().orEmpty()
                )
            }
    }

    /**
     * Returns the SMS description, or the cached copy when the server reports failure or the call
     * throws; null when neither is available.
     */
    suspend fun getSmsDescription(): SmsDescripData? {
        val url = "talk/smsDescrip/page"
        LogUtils.network("MarketRepository", "准备获取短信说明 - URL: $url")
        return try {
            val smsAPI = ApiFactory.getApi(SmsApi::class.java)
            // Asks for page 1 with up to 10 entries in the device's current language code, for
            // example "zh" under a Chinese locale.
            val params = mapOf(
                "language" to Locale.getDefault().language, //语言
                "pageNumber" to 1, //页码
                "pageSize" to 10 //页数量
            )
            val response = smsAPI.getSmsDescription(params)
            if (response.isSuccess && response.data != null) {
                try {
                    val json = gson.toJson(response.data)
                    MMKVUtils.putString("sms_descrip_cache", json)
                    MMKVUtils.putLong("sms_descrip_cache_ts", System.currentTimeMillis())
                } catch (e: Exception) {
                    LogUtils.e(e, "MarketRepository 缓存短信说明失败")
                }
                // Returning here skips the cache read below, which is reached only on a failure
                // response.
                return response.data
            } else {
                LogUtils.w(
                    "MarketRepository",
                    "获取短信说明接口返回失败: status=${response.status}, error=${response.error}"
                )
            }
            getCachedSmsDescription()
        } catch (e: Exception) {
            LogUtils.e(e, "MarketRepository 获取短信说明异常，尝试读取缓存")

            // 尝试读取本地缓存
            getCachedSmsDescription()
        }
    }

    /**
     * 获取本地缓存的短信说明（如果存在且未过期）
     */
    fun getCachedSmsDescription(): SmsDescripData? {
        val cachedJson = MMKVUtils.getString("sms_descrip_cache", "")
        val cachedTs = MMKVUtils.getLong("sms_descrip_cache_ts", 0L)
        val now = System.currentTimeMillis()

        // Reuses the product list TTL, so the SMS text also expires 24 hours after it was cached.
        if (cachedJson.isEmpty() || now - cachedTs > PRODUCT_LIST_CACHE_TTL_MS) {
            return null
        }

        return try {
            gson.fromJson(cachedJson, SmsDescripData::class.java)
        } catch (e: Exception) {
            LogUtils.e(e, "MarketRepository 解析短信说明缓存失败")
            null
        }
    }

    /**
     * 创建微信支付订单
     * 入参：productId
     */
    suspend fun createWechatOrder(productId: String): BaseResponse<WechatOrderDataByServer> {
        // A blank id, including one of only whitespace, is answered locally with status 0 and a
        // localized error, and no request is sent.
        if (productId.isBlank()) {
            LogUtils.e("MarketRepository", "createWechatOrder: productId 为空")
            return BaseResponse(
                data = null,
                status = 0,
                error = context.getString(R.string.error_product_id_empty)
            )
        }

        val body = mapOf("productId" to productId)
        LogUtils.network("MarketRepository", "创建微信订单 - productId: $productId")
        // Network exceptions are not caught here and reach the caller.
        val resp = wechatApi.createOrder(body)
        LogUtils.network(
            "MarketRepository",
            "微信订单响应 - status: ${resp.status}, hasData: ${resp.data != null}"
        )
        return resp
    }

    /**
     * 查询微信订单状态
     * 入参：outTradeNo
     */
    suspend fun queryWechatOrder(outTradeNo: String): BaseResponse<WechatOrderQueryResponse> {
        if (outTradeNo.isBlank()) {
            LogUtils.e("MarketRepository", "queryWechatOrder: outTradeNo 为空")
            return BaseResponse(
                data = null,
                status = 0,
                error = context.getString(R.string.error_out_trade_no_empty)
            )
        }

        // Every query sends updateFromWx as true along with the trade number.
        val request = WechatOrderQueryRequest(
            outTradeNo = outTradeNo,
            updateFromWx = true
        )
        LogUtils.network("MarketRepository", "查询微信订单状态 - outTradeNo: $outTradeNo")
        return wechatApi.queryOrder(request)
    }

    suspend fun createAlipayOrder(productId: String): BaseResponse<AliPayCreateResponse> {
        // Same local blank check as createWechatOrder; otherwise the response and any exception
        // pass straight to the caller.
        if (productId.isBlank()) {
            LogUtils.e("MarketRepository", "createAlipayOrder: productId 为空")
            return BaseResponse(
                data = null,
                status = 0,
                error = context.getString(R.string.error_product_id_empty)
            )
        }

        val request = AliPayCreateRequest(productId = productId)
        LogUtils.network("MarketRepository", "创建支付宝订单 - productId: $productId")
        val resp = aliApi.createOrder(request)
        LogUtils.network("MarketRepository", "支付宝订单响应 - status: ${resp.status}")
        return resp
    }

    /**
     * 查询支付宝订单状态
     * 入参：orderStr（商户订单号）
     */
    suspend fun queryAlipayOrder(outTradeNo: String): BaseResponse<AliPayQueryResponse> {
        if (outTradeNo.isBlank()) {
            LogUtils.e("MarketRepository", "queryAlipayOrder: outTradeNo 为空")
            return BaseResponse(
                data = null,
                status = 0,
                error = context.getString(R.string.error_out_trade_no_empty)
            )
        }

        // The trade number is sent under the key orderStr, with updateFromAli always true.
        val params = mapOf(
            "orderStr" to outTradeNo,
            "updateFromAli" to true
        )
        LogUtils.network("MarketRepository", "查询支付宝订单状态 - outTradeNo: $outTradeNo")
        return aliApi.queryOrder(params)
    }
}
