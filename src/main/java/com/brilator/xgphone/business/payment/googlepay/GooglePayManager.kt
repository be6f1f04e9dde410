/*
 * Wraps the Play Billing client in one process-wide object that connects to the store, looks up
 * one product, starts a purchase and then consumes or acknowledges it. Every outcome is reported
 * through one shared callback. The expected order is init, then connect, then queryProductDetails,
 * then launchBillingFlow with the returned details and offer token. Purchase results arrive later
 * through the listener set at build time and pass through handlePurchasesUpdated and
 * handlePurchase. The shared state is the client, the current callback, a productId-to-buyType map
 * filled by product queries, and a retry counter used after disconnects.
 */
package com.brilator.xgphone.business.payment.googlepay

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.brilator.xgphone.R
import com.brilator.xgphone.utils.LogUtils
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Google Pay 支付管理器（单例）
 *
 * 功能：
 * 1. 管理 BillingClient 连接
 * 2. 查询商品详情
 * 3. 发起支付流程
 * 4. 监听购买结果
 * 5. 确认交易
 * 6. 恢复购买
 */
object GooglePayManager {

    private const val TAG = "GooglePayManager"

    // Application 级别的 Context 引用（防止内存泄漏）
    private var contextRef: WeakReference<Context>? = null

    /**
     * Returns null before init, after release, or once the application context has been collected;
     * every string lookup below then falls back to its hard-coded text.
     */
    private fun getContext(): Context? = contextRef?.get()

    // BillingClient 实例
    private var billingClient: BillingClient? = null

    // 当前回调接口
    internal var currentCallback: GooglePayCallback? = null

    // 商品类型映射（productId -> buyType）
    private val productTypeMap = mutableMapOf<String, String>()

    // 重试计数器
    private var retryCount = 0
    /**
     * Caps retryConnection; retryCount goes back to zero only when it reaches this cap, not when a
     * connection succeeds.
     */
    private const val maxRetry = 3

    // 协程作用域
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * 初始化 BillingClient
     * @param appContext Application 级别的 Context（防止内存泄漏）
     */
    fun init(appContext: Context) {
        // 保存 Application 级别的 Context 引用
        contextRef = WeakReference(appContext.applicationContext)
        // The client is built here but not connected, so connect must still be called before any
        // query or purchase.
        initBillingClient()
    }

    /**
     * 初始化 BillingClient
     */
    private fun initBillingClient() {
        // If the weak reference yields nothing, billingClient is left as it was, and connect
        // reports an uninitialized client if it was never built.
        val context = getContext() ?: run {
            LogUtils.e(TAG, "initBillingClient 失败: Context 为空")
            return
        }

        // This listener receives the outcome of every purchase flow launched through this client,
        // including purchases that complete later, and hands them all to handlePurchasesUpdated.
        val listener = PurchasesUpdatedListener { billingResult, purchases ->
            LogUtils.d(TAG, "onPurchasesUpdated: responseCode=${billingResult.responseCode}")
            handlePurchasesUpdated(billingResult, purchases)
        }

        // Pending purchases are enabled so they can arrive with state PENDING, which
        // handlePurchase forwards to onPending.
        billingClient = BillingClient.newBuilder(context)
            .setListener(listener)
            .enablePendingPurchases()
            .build()
    }

    /**
     * 检查 Google Play 是否可用
     */
    fun isBillingAvailable(): Boolean {
        // Reports only whether the client is connected right now; it is false both before connect
        // finishes and when init never ran.
        return billingClient?.isReady == true
    }

    /**
     * 查询用户是否已购买指定商品
     *
     * @param productId 商品ID
     * @param productType 商品类型（ONCE/SUBSCRIBE）
     * @param callback 查询结果回调
     */
    fun isProductAlreadyPurchased(
        productId: String,
        productType: String = "ONCE",
        callback: (Boolean) -> Unit
    ) {
        // Any value other than SUBSCRIBE, unknown ones included, is treated as a one-time product
        // here, whereas queryProductDetails rejects unknown types.
        val googleProductType = when (productType) {
            "SUBSCRIBE" -> BillingClient.ProductType.SUBS
            else -> BillingClient.ProductType.INAPP
        }

        val params = QueryPurchasesParams.newBuilder()
            .setProductType(googleProductType)
            .build()

        // If the client is null the callback never runs. The result code is ignored; only a
        // purchase in PURCHASED state that lists productId counts, so a PENDING purchase yields
        // false.
        billingClient?.queryPurchasesAsync(params) { _, purchases ->
            val purchased = purchases.any { purchase ->
                purchase.products.contains(productId) &&
                        purchase.purchaseState == Purchase.PurchaseState.PURCHASED
            }
            callback(purchased)
        }
    }

    /**
     * 连接到 Google Play
     */
    fun connect(callback: GooglePayCallback? = null) {
        // Replacing the shared callback redirects all later purchase, error and restore events to
        // this caller, including events from flows started earlier; passing null silences them.
        currentCallback = callback

        if (billingClient == null) {
            LogUtils.e(TAG, "BillingClient 未初始化，请先调用 init() 方法")
            callback?.onError("BillingClient 未初始化", -1)
            return
        }

        // An already ready client skips the restore query that a fresh connection runs.
        if (billingClient?.isReady == true) {
            LogUtils.d(TAG, "BillingClient 已连接")
            callback?.onBillingConnected()
            return
        }

        LogUtils.d(TAG, "开始连接 Google Play...")

        try {
            billingClient?.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    val responseCode = billingResult.responseCode
                    val debugMessage = billingResult.debugMessage

                    LogUtils.d(TAG, "onBillingSetupFinished: responseCode=$responseCode, debugMessage=$debugMessage, currentCallback=${if (currentCallback != null) "已设置" else "未设置"}")

                    when (responseCode) {
                        // The callback hears of the connection first, and then queryPurchases
                        // runs, so onRestoreSuccess and onSuccess for earlier unfinished purchases
                        // may follow onBillingConnected.
                        BillingClient.BillingResponseCode.OK -> {
                            LogUtils.d(TAG, "Google Play 连接成功")
                            currentCallback?.onBillingConnected()
                            // 恢复购买
                            queryPurchases()
                        }
                        // A missing billing service goes to onBillingNotAvailable rather than
                        // onError, and no retry is scheduled.
                        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                            LogUtils.e(TAG, "Google Play 不可用: $debugMessage")
                            currentCallback?.onBillingNotAvailable(debugMessage)
                        }
                        else -> {
                            LogUtils.e(TAG, "Google Play 连接失败: responseCode=$responseCode, debugMessage=$debugMessage")
                            currentCallback?.onError(mapBillingError(responseCode), responseCode)
                        }
                    }
                }

                // A disconnect reports an error and then schedules a delayed reconnect, which uses
                // whichever callback is current when the delay ends.
                override fun onBillingServiceDisconnected() {
                    LogUtils.e(TAG, "Google Play 连接断开")
                    currentCallback?.onError("Google Play 连接断开", -1)
                    retryConnection()
                }
            })
            LogUtils.d(TAG, "startConnection 调用完成（异步，等待回调）")
        } catch (e: Exception) {
            // A throw from startConnection is reported once, and no retry is scheduled.
            LogUtils.e(TAG, "startConnection 调用异常: ${e.message}", e)
            currentCallback?.onError("连接异常: ${e.message}", -1)
        }
    }

    /**
     * 自动重连
     */
    internal fun retryConnection() {
        // After the third attempt the counter resets and this call schedules nothing, so the next
        // disconnect starts a fresh series of three.
        if (retryCount >= maxRetry) {
            retryCount = 0
            LogUtils.e(TAG, "重连次数已达上限，停止重试")
            return
        }

        // The delay doubles each time: a retryCount of 1 gives 1000 * 2 = 2000 ms, 2 gives 4000 ms
        // and 3 gives 8000 ms. The 30000 ms cap would only apply from a count of 5 (32000 ms).
        retryCount++
        val delayMillis = (1000L * (1 shl retryCount)).coerceAtMost(30_000L)

        LogUtils.d(TAG, "等待 ${delayMillis}ms 后重连（第 $retryCount 次）")

        // The coroutine runs on the main dispatcher inside the object's scope, so it is dropped if
        // disconnect or release has cancelled that scope.
        scope.launch {
            delay(delayMillis)
            connect(currentCallback)
        }
    }

    /**
     * 查询商品详情
     */
    fun queryProductDetails(
        productId: String,
        buyType: String,
        callback: GooglePayCallback
    ) {
        // The callback set here is also the target of later purchase flow events, not only of this
        // query's result.
        currentCallback = callback

        // 转换支付类型
        val productType = when (buyType) {
            "ONCE" -> BillingClient.ProductType.INAPP
            "SUBSCRIBE" -> BillingClient.ProductType.SUBS
            else -> {
                // Unknown buy types fail at once, without a store query; the localized message is
                // used when a context exists.
                val msg = getContext()?.getString(R.string.alipay_buy_type_invalid, buyType) ?: "购买类型无效: $buyType"
                callback.onError(msg, -1)
                return
            }
        }

        val productList = listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build()
        )

        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        // If init never ran, the client is null and no callback fires. A non-OK result or an empty
        // list goes to onProductNotFound, and the result code is only logged.
        billingClient?.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
            LogUtils.d(TAG, "queryProductDetails: responseCode=${billingResult.responseCode}, productCount=${productDetailsList.size}")

            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && productDetailsList.isNotEmpty()) {
                // Only one product is requested, so the first entry is the one asked for.
                val productDetails = productDetailsList.first()

                // 获取 offerToken（订阅商品需要），选择最优价格方案
                val offerDetails = productDetails.subscriptionOfferDetails
                    ?.filter { offer ->
                        // 过滤出有定价阶段且价格大于 0 的 offer
                        offer.pricingPhases.pricingPhaseList.isNotEmpty() &&
                        offer.pricingPhases.pricingPhaseList.first().priceAmountMicros > 0
                    }
                    ?.minByOrNull { offer ->
                        offer.pricingPhases.pricingPhaseList.first().priceAmountMicros
                    }
                // The chosen offer is the cheapest one whose first pricing phase costs more than
                // zero, so offers starting with a free phase are skipped. With first phases of 0,
                // 4990000 and 9990000 micros, the 4990000 offer wins. One-time products have no
                // subscription offers, so the token is null.
                val offerToken = offerDetails?.offerToken

                LogUtils.d(TAG, "商品查询成功: productId=$productId, name=${productDetails.name}, offerToken=$offerToken")
                // 存储商品类型映射
                productTypeMap[productId] = buyType
                // The buy type is recorded before the callback fires, so that handlePurchase can
                // later tell ONCE purchases, which get consumed, from the rest, which get
                // acknowledged.
                callback.onProductDetails(productDetails, offerToken)
            } else {
                LogUtils.e(TAG, "商品查询失败: ${billingResult.debugMessage}")
                callback.onProductNotFound(productId)
            }
        }
    }

    /**
     * 启动支付流程
     */
    fun launchBillingFlow(
        activity: Activity,
        productDetails: ProductDetails,
        offerToken: String? = null
    ) {
        // Only a connected client can launch; otherwise the current callback gets
        // onBillingNotAvailable and no flow starts.
        if (!isBillingAvailable()) {
            LogUtils.e(TAG, "Google Play 不可用，无法发起支付")
            currentCallback?.onBillingNotAvailable("Google Play 不可用")
            return
        }

        val productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)

        // 订阅商品需要设置 offerToken
        if (offerToken != null) {
            // For one-time products queryProductDetails returns a null token, so this step is
            // skipped for them.
            productDetailsParamsBuilder.setOfferToken(offerToken)
            LogUtils.d(TAG, "设置 offerToken: $offerToken")
        }

        val productDetailsParams = productDetailsParamsBuilder.build()

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParams))
            .build()

        // An OK code only means the purchase screen opened; the real result comes later through
        // the listener built in initBillingClient.
        val responseCode = billingClient?.launchBillingFlow(activity, billingFlowParams)?.responseCode
        if (responseCode != null) {
            LogUtils.d(TAG, "launchBillingFlow: responseCode=$responseCode")
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                currentCallback?.onError(mapBillingError(responseCode), responseCode)
            }
        }
    }

    /**
     * 处理购买更新
     */
    private fun handlePurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        LogUtils.d(TAG, "handlePurchasesUpdated: responseCode=${billingResult.responseCode}, purchases=${purchases?.size}")

        when (billingResult.responseCode) {
            // With OK each purchase in the list is handled on its own; a null list does nothing.
            BillingClient.BillingResponseCode.OK -> {
                purchases?.forEach { purchase ->
                    handlePurchase(purchase)
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                LogUtils.d(TAG, "用户取消支付")
                currentCallback?.onCanceled()
            }
            // ERROR and every unlisted code both reach onError with the same mapped message and
            // differ only in how they are logged.
            BillingClient.BillingResponseCode.ERROR -> {
                LogUtils.e(TAG, "支付错误: ${billingResult.debugMessage}")
                currentCallback?.onError(mapBillingError(billingResult.responseCode), billingResult.responseCode)
            }
            else -> {
                Log.w(TAG, "未处理的响应码: ${billingResult.responseCode}")
                currentCallback?.onError(mapBillingError(billingResult.responseCode), billingResult.responseCode)
            }
        }
    }

    /**
     * 处理单个购买
     */
    private fun handlePurchase(purchase: Purchase) {
        LogUtils.d(TAG, "handlePurchase: products=${purchase.products}, state=${purchase.purchaseState}, isAcknowledged=${purchase.isAcknowledged}")

        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                // The choice between consuming and acknowledging depends on productTypeMap. A
                // purchase whose product was not queried in this process, or that lists no
                // product, is acknowledged rather than consumed.
                if (!purchase.isAcknowledged) {
                    // 根据商品类型决定是消耗还是确认
                    val productId = purchase.products.firstOrNull()
                    if (productId != null && isOneTimeProduct(productId)) {
                        // 一次性商品：消耗
                        consumeProduct(purchase)
                    } else {
                        // 订阅商品：确认
                        acknowledgePurchase(purchase)
                    }
                } else {
                    // 已确认，直接回调成功
                    val productId = purchase.products.firstOrNull() ?: ""
                    // An already acknowledged purchase is reported as a success right away, with
                    // an empty productId if it lists no product.
                    LogUtils.d(TAG, "商品已确认: $productId")
                    currentCallback?.onSuccess(purchase, productId)
                }
            }
            // Pending purchases are only reported here; they are neither consumed nor
            // acknowledged.
            Purchase.PurchaseState.PENDING -> {
                LogUtils.d(TAG, "待处理购买: ${purchase.products}")
                currentCallback?.onPending(purchase)
            }
            else -> {
                // Other states are only logged, and the callback hears nothing.
                LogUtils.w(TAG, "未知购买状态: ${purchase.purchaseState}")
            }
        }
    }

    /**
     * 判断是否为一次性商品（需要消耗）
     */
    private fun isOneTimeProduct(productId: String): Boolean {
        // 通过存储的商品类型判断
        return productTypeMap[productId] == "ONCE"
    }

    /**
     * 确认购买（订阅商品）
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        // Success and failure both go to the current callback, which may have been replaced since
        // the purchase started; the reported id is the purchase's first product, or empty.
        billingClient?.acknowledgePurchase(acknowledgeParams) { billingResult ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                LogUtils.d(TAG, "购买已确认")
                val productId = purchase.products.firstOrNull() ?: ""
                currentCallback?.onSuccess(purchase, productId)
            } else {
                LogUtils.e(TAG, "确认购买失败: ${billingResult.debugMessage}")
                currentCallback?.onError(
                    "确认购买失败: ${mapBillingError(billingResult.responseCode)}",
                    billingResult.responseCode
                )
            }
        }
    }

    /**
     * 消耗商品（一次性商品）
     */
    private fun consumeProduct(purchase: Purchase) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        // The returned token is ignored; on success the purchase is reported with its first
        // product id, and consuming lets a one-time product be bought again.
        billingClient?.consumeAsync(consumeParams) { billingResult, _ ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                LogUtils.d(TAG, "商品已消耗")
                val productId = purchase.products.firstOrNull() ?: ""
                currentCallback?.onSuccess(purchase, productId)
            } else {
                LogUtils.e(TAG, "消耗商品失败: ${billingResult.debugMessage}")
                currentCallback?.onError(
                    "消耗商品失败: ${mapBillingError(billingResult.responseCode)}",
                    billingResult.responseCode
                )
            }
        }
    }

    /**
     * 查询已购买商品（恢复购买）
     */
    internal fun queryPurchases() {
        // 分别查询一次性商品和订阅商品
        var completedCount = 0
        // The two queries run independently and can finish in either order. The shared counter
        // makes whichever finishes second call onPurchasesQueried with both lists combined. If the
        // client is null, neither callback runs and nothing is reported.
        val allPurchases = mutableListOf<Purchase>()

        // 查询一次性商品
        val inappParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()

        billingClient?.queryPurchasesAsync(inappParams) { _, inappPurchases ->
            LogUtils.d(TAG, "一次性商品购买数量: ${inappPurchases.size}")
            allPurchases.addAll(inappPurchases)
            completedCount++
            if (completedCount == 2) {
                onPurchasesQueried(allPurchases)
            }
        }

        // 查询订阅商品
        val subsParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()

        billingClient?.queryPurchasesAsync(subsParams) { _, subsPurchases ->
            LogUtils.d(TAG, "订阅商品购买数量: ${subsPurchases.size}")
            allPurchases.addAll(subsPurchases)
            completedCount++
            if (completedCount == 2) {
                onPurchasesQueried(allPurchases)
            }
        }
    }

    /**
     * 购买查询完成回调
     */
    private fun onPurchasesQueried(allPurchases: List<Purchase>) {
        // An empty result triggers no callback at all, so callers hear nothing when there is
        // nothing to restore.
        if (allPurchases.isNotEmpty()) {
            LogUtils.d(TAG, "恢复购买: ${allPurchases.size} 个")
            currentCallback?.onRestoreSuccess(allPurchases)
            // 处理未确认的购买
            allPurchases.filter {
                // Only purchased but unacknowledged entries go back through handlePurchase;
                // acknowledged ones appear only in the onRestoreSuccess list.
                it.purchaseState == Purchase.PurchaseState.PURCHASED && !it.isAcknowledged
            }.forEach { purchase ->
                LogUtils.d(TAG, "处理未确认的购买: ${purchase.products}")
                handlePurchase(purchase)
            }
        }
    }

    /**
     * 映射错误码为友好的错误消息
     */
    internal fun mapBillingError(code: Int): String {
        // Each listed code maps to a localized string, with fixed text used when no context is
        // available. Any other code, including OK or USER_CANCELED, gets the generic
        // payment-failed text.
        return when (code) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ->
                getContext()?.getString(R.string.error_billing_service_disconnected) ?: "Google Play 服务断开，请稍后重试"
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE ->
                getContext()?.getString(R.string.error_billing_service_unavailable) ?: "Google Play 服务暂不可用，请稍后重试"
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE ->
                getContext()?.getString(R.string.error_billing_unavailable) ?: "Google Play 当前不可用"
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE ->
                getContext()?.getString(R.string.error_billing_item_unavailable) ?: "该商品暂不可用"
            BillingClient.BillingResponseCode.DEVELOPER_ERROR ->
                getContext()?.getString(R.string.error_billing_developer_error) ?: "应用配置错误，请稍后重试"
            BillingClient.BillingResponseCode.ERROR ->
                getContext()?.getString(R.string.error_billing_generic) ?: "支付失败，请稍后重试"
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ->
                getContext()?.getString(R.string.error_billing_item_already_owned) ?: "该商品已购买，请勿重复购买"
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED ->
                getContext()?.getString(R.string.error_billing_item_not_owned) ?: "当前无法使用该商品"
            else ->
                getContext()?.getString(R.string.error_payment_failed) ?: "支付失败"
        }
    }

    /**
     * 支付验证
     */
    private fun verifyWithBackend(purchase: Purchase) {
        // Logs the product id, purchase token, order id and purchase time, then reports success
        // with the first product id, or an empty one if none is listed.
        val productId = purchase.products.firstOrNull() ?: ""

        LogUtils.d(TAG, """
            ========== Google Pay 支付验证 ==========
            商品ID: $productId
            PurchaseToken: ${purchase.purchaseToken}
            OrderID: ${purchase.orderId ?: ""}
            购买时间: ${purchase.purchaseTime}
            ==========================================
        """.trimIndent())

        // 直接回调成功
        currentCallback?.onSuccess(purchase, productId)
    }

    /**
     * 断开连接
     */
    fun disconnect() {
        LogUtils.d(TAG, "断开 Google Play 连接")
        // Ending the connection is followed by cancelling the scope, which also stops any pending
        // reconnect delay; neither init nor connect creates a new scope.
        billingClient?.endConnection()
        scope.cancel()
    }

    /**
     * 释放资源
     *
     * 此方法会断开连接并清理所有引用。
     */
    fun release() {
        // 先断开连接
        disconnect()

        // 清理 WeakReference
        contextRef?.clear()
        // With the context and client cleared, mapBillingError falls back to its fixed texts, and
        // connect reports an uninitialized client until init runs again.
        contextRef = null

        // 清理 BillingClient
        billingClient = null

        // 清理回调
        currentCallback = null

        // 清理商品类型映射
        productTypeMap.clear()
    }
}
