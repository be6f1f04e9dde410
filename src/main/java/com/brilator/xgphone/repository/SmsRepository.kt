/*
 * Wraps the SMS network API for SMS orders, package purchase records and product lists, and
 * returns each response to the caller whether or not it succeeded. Successful reads are serialized
 * with Gson into MMKV under fixed keys, each with a matching "_ts" key that stores the write time
 * in milliseconds. The getCached* methods read those keys back and return null when nothing is
 * stored or the JSON cannot be parsed. Successful deletes remove the detail cache for each
 * affected id and the whole list cache. Cache read and write failures are logged and swallowed, so
 * they never make a network call fail.
 */
package com.brilator.xgphone.repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brilator.xgphone.model.NumberDisplayOption
import com.brilator.xgphone.model.SmsItem
import com.brilator.xgphone.network.api.SmsApi
import com.brilator.xgphone.network.factory.ApiFactory
import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.sms.SmsOrderAddRequest
import com.brilator.xgphone.network.request.sms.SmsOrderDeleteBatchRequest
import com.brilator.xgphone.network.request.sms.SmsOrderDeleteRequest
import com.brilator.xgphone.network.request.sms.SmsOrderInfoRequest
import com.brilator.xgphone.network.request.sms.SmsOrderPageRequest
import com.brilator.xgphone.network.request.sms.SmsPayInfoAddRequest
import com.brilator.xgphone.network.request.sms.SmsPayInfoPageRequest
import com.brilator.xgphone.network.request.sms.SmsProductPageRequest
import com.brilator.xgphone.network.response.sms.SmsOrderData
import com.brilator.xgphone.network.response.sms.SmsOrderItem
import com.brilator.xgphone.network.response.sms.SmsPayInfoData
import com.brilator.xgphone.network.response.sms.SmsProductData
import com.brilator.xgphone.utils.DateUtils
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils

/**
 * 短信相关数据仓库，统一处理接口调用
 */
class SmsRepository(private val context: Context?) {

    /**
     * Resolved only on first access, so a null context passed to the constructor is accepted and
     * the IllegalStateException is thrown only when this property is first read.
     */
    private val applicationContext: Context by lazy {
        context ?: throw IllegalStateException("Context is required for SmsRepository")
    }

    /**
     * Taken from ApiFactory on first use rather than at construction; internal, so other code in
     * the same module can reach it.
     */
    internal val smsApi: SmsApi by lazy {
        ApiFactory.smsApi
    }

    /**
     * 直接调用短信接口“获取短信订单列表（分页）”，返回原始分页数据
     */
    suspend fun getSmsOrderPageDirect(request: SmsOrderPageRequest): BaseResponse<SmsOrderData> {
        // Used only inside the log message; the request itself goes through smsApi.
        val url = "talk/smsOrder/page"
        val response = smsApi.getSmsOrderPage(request)
        // A failed response is only logged, not thrown, so callers must check isSuccess
        // themselves; listSize falls back to 0 when data or list is null.
        if (!response.isSuccess) {
            val listSize = response.data?.list?.size ?: 0
            LogUtils.e(
                "SmsRepository 获取短信列表失败 - URL: $url, " +
                "status=${response.status}, error=${response.error}, listSize=$listSize"
            )
        }
        return response
    }

    /**
     * 通过短信接口“获取短信订单列表(分页)”获取短信列表，并转换为 UI 使用的 SmsItem
     */
    suspend fun getSmsItems(request: SmsOrderPageRequest): List<SmsItem> {
        // Unlike the Direct call, this converts a failure or a null data payload into a
        // RuntimeException that carries the response's errorMessage.
        val response = getSmsOrderPageDirect(request)
        if (!response.isSuccess || response.data == null) {
            throw RuntimeException(response.errorMessage)
        }

        // A null list is treated as empty, which still maps to an empty result and still
        // overwrites the cache below.
        val list = response.data.list ?: emptyList()
        val items = list.map { order ->
            val date = DateUtils.convertDateFormat(order.ct, "yyyy/MM/dd HH:mm:ss")
            // receiveName null becomes an empty string, ct is reformatted to "yyyy/MM/dd HH:mm:ss"
            // via DateUtils, and every item gets the SHOW_FULL display option.
            SmsItem(
                order.id,
                order.receiveName ?: "",
                order.receivePhone,
                order.content,
                date,
                NumberDisplayOption.SHOW_FULL
            )
        }

        // 缓存短信列表数据
        try {
            // Every successful call overwrites the same key whatever page the request asked for,
            // so the cache holds only the most recently fetched page; a serialization or storage
            // error is logged and the fetched items are still returned.
            val gson = Gson()
            val jsonStr = gson.toJson(items)
            MMKVUtils.putString(KEY_SMS_LIST_CACHE, jsonStr)
            MMKVUtils.putLong(KEY_SMS_LIST_CACHE_TS, System.currentTimeMillis())
        } catch (e: Exception) {
            LogUtils.e(e, "SmsRepository 缓存短信列表失败")
        }

        return items
    }

    /**
     * 从 MMKV 中读取缓存的短信列表
     */
    fun getCachedSmsItems(): List<SmsItem>? {
        // The "" default makes a missing key indistinguishable from an empty value, and both
        // return null. An empty fetched list is stored as "[]", which is non-empty and reads back
        // as an empty list rather than null.
        val cached = MMKVUtils.getString(KEY_SMS_LIST_CACHE, "")
        if (cached.isEmpty()) return null
        return try {
            val gson = Gson()
            // A parameterized type is needed because List<SmsItem> is erased at runtime; without
            // it Gson would not know to build SmsItem elements.
            val type = TypeToken.getParameterized(List::class.java, SmsItem::class.java).type
            gson.fromJson(cached, type)
        } catch (e: Exception) {
            LogUtils.e(e, "SmsRepository 解析短信列表缓存失败")
            null
        }
    }

    /**
     * 获取短信详情
     */
    suspend fun getSmsOrderInfo(id: Int): BaseResponse<SmsOrderItem> {
        val url = "talk/smsOrder/info"
        // The detail is cached only when the call succeeds and data is non-null, keyed by the
        // requested id, not by any id inside the payload.
        val response = smsApi.getSmsOrderInfo(SmsOrderInfoRequest(id = id))
        if (!response.isSuccess) {
            LogUtils.e(
                "SmsRepository 获取短信详情失败 - URL: $url, " +
                "id=$id, status=${response.status}, error=${response.error}"
            )
        } else {
            // 缓存短信详情数据
            response.data?.let { cacheSmsDetail(id, it) }
        }
        return response
    }

    /**
     * 缓存短信详情
     */
    private fun cacheSmsDetail(id: Int, data: SmsOrderItem) {
        try {
            val gson = Gson()
            val jsonStr = gson.toJson(data)
            // For id 42 the keys are "sms_detail_cache_42" and "sms_detail_cache_ts_42";
            // getCachedSmsDetail and clearSmsDetailCache build the same strings and must stay in
            // step.
            MMKVUtils.putString("${KEY_SMS_DETAIL_CACHE_PREFIX}$id", jsonStr)
            MMKVUtils.putLong("${KEY_SMS_DETAIL_CACHE_TS_PREFIX}$id", System.currentTimeMillis())
        } catch (e: Exception) {
            LogUtils.e(e, "SmsRepository 缓存短信详情失败, id=$id")
        }
    }

    /**
     * 获取缓存的短信详情
     */
    fun getCachedSmsDetail(id: Int): SmsOrderItem? {
        // Must use the same prefix as cacheSmsDetail, or reads miss what was written.
        val cacheKey = "${KEY_SMS_DETAIL_CACHE_PREFIX}$id"
        val cached = MMKVUtils.getString(cacheKey, "")
        if (cached.isEmpty()) return null
        return try {
            val gson = Gson()
            gson.fromJson(cached, SmsOrderItem::class.java)
        } catch (e: Exception) {
            LogUtils.e(e, "SmsRepository 解析短信详情缓存失败, id=$id")
            null
        }
    }

    /**
     * 添加短信订单（下单）
     */
    suspend fun addSmsOrderDirect(request: SmsOrderAddRequest): BaseResponse<Any> {
        val url = "talk/smsOrder/add"
        // Logs before and after the call regardless of outcome; no cache is written or cleared
        // here, so a previously cached list is left as it was.
        LogUtils.network("SmsRepository", "准备添加短信 - URL: $url")
        val response = smsApi.addSmsOrder(request)
        LogUtils.network("SmsRepository", "添加短信响应 - URL: $url, status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess}")
        return response
    }

    /**
     * 删除单条短信订单
     */
    suspend fun deleteSmsOrder(id: Int): BaseResponse<Any> {
        val url = "talk/smsOrder/delete"
        // Caches are cleared only after a successful delete; on failure both the detail and the
        // list cache stay intact.
        val response = smsApi.deleteSmsOrder(SmsOrderDeleteRequest(id = id))
        if (!response.isSuccess) {
            LogUtils.e(
                "SmsRepository 删除短信失败 - URL: $url, " +
                "id=$id, status=${response.status}, error=${response.error}"
            )
        } else {
            // 删除成功后清除本地缓存
            clearSmsDetailCache(id)
            // The whole list cache is dropped because it may still contain the deleted item.
            clearSmsListCache()
        }
        return response
    }

    /**
     * 批量删除短信订单
     */
    suspend fun deleteSmsOrderBatch(idList: List<Int>): BaseResponse<Any> {
        val url = "talk/smsOrder/deleteBatch"
        val response = smsApi.deleteSmsOrderBatch(SmsOrderDeleteBatchRequest(idList = idList))
        if (!response.isSuccess) {
            LogUtils.e(
                "SmsRepository 批量删除短信失败 - URL: $url, " +
                "idList=$idList, status=${response.status}, error=${response.error}"
            )
        } else {
            // 批量删除成功后清除本地缓存
            idList.forEach { clearSmsDetailCache(it) }
            clearSmsListCache()
        }
        return response
    }

    /**
     * 清除短信详情缓存
     */
    private fun clearSmsDetailCache(id: Int) {
        try {
            val cacheKey = "${KEY_SMS_DETAIL_CACHE_PREFIX}$id"
            val cacheTsKey = "${KEY_SMS_DETAIL_CACHE_TS_PREFIX}$id"
            // The value and its timestamp key are removed together so no orphaned timestamp
            // remains.
            MMKVUtils.remove(cacheKey)
            MMKVUtils.remove(cacheTsKey)
        } catch (e: Exception) {
            LogUtils.e(e, "SmsRepository 清除短信详情缓存失败, id=$id")
        }
    }

    /**
     * 清除短信列表缓存
     */
    private fun clearSmsListCache() {
        try {
            MMKVUtils.remove(KEY_SMS_LIST_CACHE)
            MMKVUtils.remove(KEY_SMS_LIST_CACHE_TS)
        } catch (e: Exception) {
            LogUtils.e(e, "SmsRepository 清除短信列表缓存失败")
        }
    }

    /**
     * 获取短信套餐购买信息列表（分页）
     */
    suspend fun getSmsPayInfoPage(request: SmsPayInfoPageRequest): BaseResponse<SmsPayInfoData> {
        val url = "talk/smsPayInfo/page"
        // On success the pay info is cached; pagination parameters appear only in the failure log.
        val response = smsApi.getSmsPayInfoPage(request)
        if (!response.isSuccess) {
            LogUtils.e(
                "SmsRepository 获取短信套餐购买信息列表失败 - URL: $url, " +
                "pageNumber=${request.pageNumber}, pageSize=${request.pageSize}, status=${response.status}, error=${response.error}"
            )
        } else {
            // 缓存短信套餐购买信息数据
            response.data?.let { cacheSmsPayInfo(it) }
        }
        return response
    }

    /**
     * 缓存短信套餐购买信息
     */
    private fun cacheSmsPayInfo(data: SmsPayInfoData) {
        try {
            val gson = Gson()
            val jsonStr = gson.toJson(data)
            // A single key is used regardless of pageNumber, so the last page fetched replaces any
            // earlier one.
            MMKVUtils.putString(KEY_SMS_PAY_INFO_CACHE, jsonStr)
            MMKVUtils.putLong(KEY_SMS_PAY_INFO_CACHE_TS, System.currentTimeMillis())
        } catch (e: Exception) {
            LogUtils.e(e, "SmsRepository 缓存短信套餐购买信息失败")
        }
    }

    /**
     * 获取缓存的短信套餐购买信息
     */
    fun getCachedSmsPayInfo(): SmsPayInfoData? {
        val cached = MMKVUtils.getString(KEY_SMS_PAY_INFO_CACHE, "")
        if (cached.isEmpty()) return null
        return try {
            val gson = Gson()
            gson.fromJson(cached, SmsPayInfoData::class.java)
        } catch (e: Exception) {
            LogUtils.e(e, "SmsRepository 解析短信套餐购买信息缓存失败")
            null
        }
    }

    /**
     * 获取短信产品列表（分页）
     */
    suspend fun getSmsProductPage(request: SmsProductPageRequest): BaseResponse<SmsProductData> {
        // Same pattern as the pay info call: log on failure, cache the non-null data on success.
        val response = smsApi.getSmsProductPage(request)
        if (!response.isSuccess) {
            LogUtils.e(
                "SmsRepository 获取短信产品列表失败" +
                "pageNumber=${request.pageNumber}, pageSize=${request.pageSize}, " +
                "status=${response.status}, error=${response.error}"
            )
        } else {
            // 缓存短信产品数据
            response.data?.let { cacheSmsProduct(it) }
        }
        return response
    }

    /**
     * 缓存短信产品列表
     */
    private fun cacheSmsProduct(data: SmsProductData) {
        try {
            val gson = Gson()
            val jsonStr = gson.toJson(data)
            // Like the pay info cache, one key for all pages; the last successful fetch wins.
            MMKVUtils.putString(KEY_SMS_PRODUCT_CACHE, jsonStr)
            MMKVUtils.putLong(KEY_SMS_PRODUCT_CACHE_TS, System.currentTimeMillis())
        } catch (e: Exception) {
            LogUtils.e(e, "SmsRepository 缓存短信产品列表失败")
        }
    }

    /**
     * 获取缓存的短信产品列表
     */
    fun getCachedSmsProduct(): SmsProductData? {
        val cached = MMKVUtils.getString(KEY_SMS_PRODUCT_CACHE, "")
        if (cached.isEmpty()) return null
        return try {
            val gson = Gson()
            gson.fromJson(cached, SmsProductData::class.java)
        } catch (e: Exception) {
            LogUtils.e(e, "SmsRepository 解析短信产品列表缓存失败")
            null
        }
    }

    /**
     * 添加短信套餐购买记录
     */
    suspend fun addSmsPayInfo(request: SmsPayInfoAddRequest): BaseResponse<Any> {
        val url = "talk/smsPayInfo/add"
        // Logs the user, product, SMS count and tenant before the call so the request can be
        // matched to the response log below; nothing is cached.
        LogUtils.network(
            "SmsRepository",
            "准备添加购买记录 - URL: $url, userId=${request.userId}, productId=${request.productId}, smsCount=${request.smsCount}, tenantId=${request.tenantId}"
        )
        val response = smsApi.addSmsPayInfo(request)
        LogUtils.network(
            "SmsRepository",
            "添加购买记录响应 - URL: $url, status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess}"
        )
        return response
    }

    /**
     * Each cache has a value key and a "_ts" key holding the write time in milliseconds. Detail
     * keys are prefixes followed by the id; since the id is an Int, a detail value key can never
     * equal a detail timestamp key.
     */
    companion object {
        // 短信列表缓存键
        private const val KEY_SMS_LIST_CACHE = "sms_list_cache"
        private const val KEY_SMS_LIST_CACHE_TS = "sms_list_cache_ts"

        // 短信详情缓存键前缀
        private const val KEY_SMS_DETAIL_CACHE_PREFIX = "sms_detail_cache_"
        private const val KEY_SMS_DETAIL_CACHE_TS_PREFIX = "sms_detail_cache_ts_"

        // 短信产品列表缓存键
        private const val KEY_SMS_PRODUCT_CACHE = "sms_product_cache"
        private const val KEY_SMS_PRODUCT_CACHE_TS = "sms_product_cache_ts"

        // 短信套餐购买信息缓存键
        private const val KEY_SMS_PAY_INFO_CACHE = "sms_pay_info_cache"
        private const val KEY_SMS_PAY_INFO_CACHE_TS = "sms_pay_info_cache_ts"
    }
}
