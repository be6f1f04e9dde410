/*
 * Hands out Retrofit service instances built by RetrofitManager and keeps one per interface class
 * in a shared map. Every property and getter below goes through getApi, so repeated calls reuse
 * the cached service until clearCache empties the map.
 */
package com.brilator.xgphone.network.factory

import com.brilator.xgphone.network.RetrofitManager
import com.brilator.xgphone.network.api.AliPayApi
import com.brilator.xgphone.network.api.AuthApi
import com.brilator.xgphone.network.api.CallLogApi
import com.brilator.xgphone.network.api.CheckinApi
import com.brilator.xgphone.network.api.ContactUsApi
import com.brilator.xgphone.network.api.MessageApi
import com.brilator.xgphone.network.api.PhoneCallApi
import com.brilator.xgphone.network.api.PointsApi
import com.brilator.xgphone.network.api.SmsApi
import com.brilator.xgphone.network.api.WechatPayApi
import java.util.concurrent.ConcurrentHashMap

/**
 * API工厂
 * 通过 RetrofitManager 创建API服务并缓存
 */
object ApiFactory {

    /**
     * Keyed by the service interface class; each value is the instance created for that class.
     */
    private val apiCache = ConcurrentHashMap<Class<*>, Any>()

    /**
     * 获取API服务（已创建的实例会被复用）
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getApi(apiClass: Class<T>): T {
        // Two threads asking for a new class at once may both call create, but putIfAbsent keeps
        // one result and both callers get that stored instance.
        return apiCache.getOrPut(apiClass) { RetrofitManager.create(apiClass) as Any } as T
    }

    /**
     * 清除缓存的API服务
     */
    fun clearCache() {
        // Only future calls see new instances; services already held by callers keep working with
        // their old setup.
        apiCache.clear()
    }

    /**
     * A property getter, so each read goes through the cache lookup rather than holding its own
     * field.
     */
    val authApi: AuthApi get() = getApi(AuthApi::class.java)

    val callLogApi: CallLogApi get() = getApi(CallLogApi::class.java)

    val checkinApi: CheckinApi get() = getApi(CheckinApi::class.java)

    val contactUsApi: ContactUsApi get() = getApi(ContactUsApi::class.java)

    val smsApi: SmsApi get() = getApi(SmsApi::class.java)

    val pointsApi: PointsApi get() = getApi(PointsApi::class.java)

    fun getMessageApi(): MessageApi = getApi(MessageApi::class.java)

    fun getPhoneCallApi(): PhoneCallApi = getApi(PhoneCallApi::class.java)

    fun getAliPayApi(): AliPayApi = getApi(AliPayApi::class.java)

    fun getWechatPayApi(): WechatPayApi = getApi(WechatPayApi::class.java)
}
