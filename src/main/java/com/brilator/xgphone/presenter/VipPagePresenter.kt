/*
 * Runs the VIP purchase page: it loads the package list, tracks which package is selected, and
 * starts a WeChat, Alipay or Google Play payment for that package. Three fields hold the shared
 * state. `packages` and `selectedIndex` are set by `displayPackages` and `selectPackage` and read
 * by each `initiate*` method through `getOrNull`. `currentOutTradeNo` is written when a WeChat or
 * Alipay order is created and read later by that method's SDK callback to ask the server for the
 * order's state. The order of calls is `onBuyClicked` asking the view for the method dialog, then
 * `onPaymentConfirmed` routing to one `initiate*` method. The server order calls run on
 * `Dispatchers.IO` inside coroutines on the view's lifecycle scope, and their results come back to
 * that scope.
 */
package com.brilator.xgphone.presenter

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.business.payment.alipay.AlipayManager
import com.brilator.xgphone.business.payment.alipay.callback.AlipayPayCallback
import com.brilator.xgphone.business.payment.googlepay.GooglePayCallback
import com.brilator.xgphone.business.payment.googlepay.GooglePayManager
import com.brilator.xgphone.business.payment.vxpay.WechatPayManager
import com.brilator.xgphone.business.payment.vxpay.callback.WechatPayCallback
import com.brilator.xgphone.contract.VipPageContract
import com.brilator.xgphone.dialog.PaymentMethodDialog
import com.brilator.xgphone.model.VipPackageItem
import com.brilator.xgphone.model.event.AppEvent
import com.brilator.xgphone.repository.MarketRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.NetworkUtils
import com.brilator.xgphone.viewmodel.SharedViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * VipPagePresenter 负责 VIP 页面的业务协调，
 * 管理套餐加载、套餐选择以及支付发起。
 *
 * 支付回调逻辑说明：
 * - 微信支付：onSuccess 主动查询订单状态，根据服务端状态提示用户
 * - 支付宝支付：onSuccess 主动查询订单状态，查询失败或异常时直接提示支付成功
 *
 * 订单主动查询：支付回调 onSuccess 时均会使用保存在 [currentOutTradeNo] 中的订单号
 * 调用对应的订单状态查询接口（微信调 [MarketRepository.queryWechatOrder]，支付宝调 [MarketRepository.queryAlipayOrder]），
 * 并通过 [AppEvent.UserDataRefreshNeeded] 刷新用户数据。
 */
class VipPagePresenter : BasePresenter<VipPageContract.View>(), VipPageContract.Presenter {

    /** 从服务器获取的VIP套餐列表 */
    private var packages: List<VipPackageItem> = emptyList()

    /** 当前选中的套餐索引 */
    private var selectedIndex: Int = 0

    /** 市场数据仓库 */
    private val marketRepository: MarketRepository by lazy { MarketRepository() }

    /**
     * 发起支付时保存的商户订单号，供支付回调查询订单状态使用。
     */
    private var currentOutTradeNo: String? = null

    /**
     * 微信支付结果回调。
     *
     * onSuccess 行为：
     * 有订单号时主动查询服务端订单状态。
     * 查询结果：
     * - SUCCESS：展示支付成功，发送 [AppEvent.UserDataRefreshNeeded] 刷新用户数据
     * - WAITING：支付待处理，展示提示
     * - 其他状态：展示成功
     * - 接口异常：记录日志，展示成功
     * - 查询失败或订单不存在：展示成功
     */
    private val wechatPayCallback = object : WechatPayCallback {
        // The saved order number is copied into a local `val` so that the null/empty check still
        // holds inside the coroutine launched below, even if `currentOutTradeNo` is reassigned
        // meanwhile.
        override fun onSuccess() {
            val orderNo = currentOutTradeNo
            if (!orderNo.isNullOrEmpty()) {
                checkViewAttached { view ->
                    view.getLifecycleScope().launch {
                        try {
                            val response = withContext(Dispatchers.IO) {
                                marketRepository.queryWechatOrder(orderNo)
                            }
                            // A query counts as answered only when the response reports success
                            // and carries data; any other response drops to the else branch and is
                            // treated as a success.
                            if (response?.isSuccess() == true && response.data != null) {
                                val payState = response.data!!.payState
                                val wxPayState = response.data!!.wxPayState
                                // SUCCESS in either state field wins over WAITING. For example,
                                // payState "WAITING" with wxPayState "SUCCESS" takes the first
                                // branch. In this callback only that branch posts
                                // `UserDataRefreshNeeded`; other states just show the success
                                // toast.
                                when {
                                    payState == "SUCCESS" || wxPayState == "SUCCESS" -> {
                                        Toaster.show(R.string.pay_success)
                                        SharedViewModel.postEvent(AppEvent.UserDataRefreshNeeded)
                                    }
                                    payState == "WAITING" || wxPayState == "WAITING" -> {
                                        Toaster.show(R.string.toast_payment_pending)
                                    }
                                    else -> {
                                        Toaster.show(R.string.pay_success)
                                    }
                                }
                            } else {
                                // 查询失败或订单未找到时，直接提示用户
                                Toaster.show(R.string.pay_success)
                            }
                        } catch (e: Exception) {
                            // A failed query still shows the success toast, but no refresh event
                            // is posted here.
                            LogUtils.e(e, "VipPagePresenter 查询订单状态异常")
                            Toaster.show(R.string.pay_success)
                        }
                    }
                }
            } else {
                // A null or empty order number skips the server query, shows the toast and posts
                // no refresh event.
                Toaster.show(R.string.pay_success)
            }
        }

        // The message from the WeChat callback is shown to the user exactly as received.
        override fun onError(message: String) {
            Toaster.show(message)
        }

        override fun onCancel() {
            // 用户取消不展示提示
        }
    }

    /**
     * 支付宝支付结果回调。
     *
     * onSuccess 行为：
     * 有订单号时查询订单状态：
     * 1. SUCCESS 或其他状态：触发 [AppEvent.UserDataRefreshNeeded] 刷新用户数据
     * 2. WAITING：提示支付待处理
     * 3. 查询失败、订单未找到或异常：提示支付成功并刷新用户数据
     * 无订单号时直接提示支付成功并刷新用户数据。
     */
    private val alipayPayCallback = object : AlipayPayCallback {
        // Unlike the WeChat callback, this one shows no toast on a SUCCESS state and posts a
        // refresh event on every outcome except WAITING.
        override fun onSuccess() {
            // 有订单号时查询订单状态
            val orderNo = currentOutTradeNo
            if (!orderNo.isNullOrEmpty()) {
                checkViewAttached { view ->
                    view.getLifecycleScope().launch {
                        try {
                            val response = withContext(Dispatchers.IO) {
                                marketRepository.queryAlipayOrder(orderNo)
                            }
                            if (response?.isSuccess() == true && response.data != null) {
                                val payState = response.data!!.payState
                                val aliPayState = response.data!!.aliPayState
                                LogUtils.d("VipPagePresenter", "支付宝订单查询成功: payState=$payState, aliPayState=$aliPayState")
                                // 待处理时提示用户，其余状态通知刷新用户数据
                                when {
                                    // For example, payState "CLOSED" with aliPayState "WAITING"
                                    // misses this branch and takes the WAITING one, so it shows
                                    // the pending toast and posts no refresh.
                                    payState == "SUCCESS" || aliPayState == "SUCCESS" -> {
                                        SharedViewModel.postEvent(AppEvent.UserDataRefreshNeeded)
                                    }
                                    payState == "WAITING" || aliPayState == "WAITING" -> {
                                        Toaster.show(R.string.toast_payment_pending)
                                    }
                                    else -> {
                                        SharedViewModel.postEvent(AppEvent.UserDataRefreshNeeded)
                                    }
                                }
                            } else {
                                // 查询失败或订单未找到时，直接告知用户
                                LogUtils.d(
                                    "VipPagePresenter",
                                    "支付宝订单查询未找到: status=${response?.status}, error=${response?.error}，支付宝已确认成功，直接提示用户"
                                )
                                // With no usable query result, the payment SDK's success report is
                                // taken as final, so the user sees success and user data is
                                // refreshed.
                                Toaster.show(R.string.pay_success)
                                SharedViewModel.postEvent(AppEvent.UserDataRefreshNeeded)
                            }
                        } catch (e: Exception) {
                            // Any exception during the query or its handling lands here and ends
                            // the same way as a failed query: success toast plus refresh.
                            LogUtils.e(e, "VipPagePresenter 查询支付宝订单状态异常")
                            // 异常也不影响用户提示，直接告知支付成功
                            Toaster.show(R.string.pay_success)
                            SharedViewModel.postEvent(AppEvent.UserDataRefreshNeeded)
                        }
                    }
                }
            } else {
                // 没有订单号时，直接告知用户支付成功
                Toaster.show(R.string.pay_success)
                SharedViewModel.postEvent(AppEvent.UserDataRefreshNeeded)
            }
        }

        // The message from the Alipay callback is shown as received.
        override fun onError(message: String) {
            Toaster.show(message)
        }

        override fun onCancel() {
            // 用户取消不展示提示
        }
    }

    /**
     * There are three paths. A guest gets an empty list right away. Offline, cached data is shown
     * if the repository has any. Online, packages are fetched on `Dispatchers.IO`.
     */
    override fun loadPackages() {
        checkViewAttached { view ->
            if (!MMKVUtils.isLoggedIn()) {
                LogUtils.d("VipPagePresenter", "游客登录状态，跳过加载VIP套餐价格")
                // Clearing `packages` for a guest means any later payment attempt finds no package
                // via `getOrNull` and returns without creating an order.
                packages = emptyList()
                displayPackages(view, packages)
                return@checkViewAttached
            }
            val context = view.getContext()
            if (!NetworkUtils.isNetworkAvailable(context)) {
                // 显示缓存数据或空列表
                val cached = marketRepository.getCachedProductAndroidList()
                // The cache check only decides whether to load; the list shown comes from
                // `getVipPackages` on IO, and is then moved to Main because `displayPackages`
                // touches the view and `packages`.
                if (cached != null) {
                    view.getLifecycleScope().launch(Dispatchers.IO) {
                        val cachedPackages = marketRepository.getVipPackages()
                        withContext(Dispatchers.Main) {
                            displayPackages(view, cachedPackages)
                        }
                    }
                } else {
                    // With neither network nor cache, an empty list is shown together with the
                    // network toast.
                    packages = emptyList()
                    displayPackages(view, packages)
                    Toaster.show(R.string.error_check_network_retry)
                }
                return@checkViewAttached
            }

            // 在协程中获取数据
            view.getLifecycleScope().launch(Dispatchers.IO) {
                // The launch uses the IO dispatcher; `fetchAndroidProducts` switches to Main
                // itself before touching the view.
                fetchAndroidProducts(view)
            }
        }
    }

    /**
     * 获取 Android 套餐列表并更新 UI
     *
     * @param view 页面视图
     */
    private suspend fun fetchAndroidProducts(view: VipPageContract.View) {
        // This runs on the caller's IO coroutine. The repository call happens there, and all view
        // and field updates go through `withContext(Dispatchers.Main)`.
        try {
            val pkgList = marketRepository.getVipPackages()
            withContext(Dispatchers.Main) {
                displayPackages(view, pkgList)
                // This reads `packages` after `displayPackages` has assigned it, so an empty fetch
                // result also shows the network toast.
                if (packages.isEmpty()) {
                    Toaster.show(R.string.error_check_network_retry)
                }
            }
        } catch (e: Exception) {
            // On failure the list is cleared and shown empty, which leaves every payment method
            // with no package to buy.
            LogUtils.e(e, "VipPagePresenter 获取VIP套餐异常")
            withContext(Dispatchers.Main) {
                packages = emptyList()
                displayPackages(view, packages)
                Toaster.show(R.string.error_check_network_retry)
            }
        }
    }

    /**
     * 显示套餐列表，非空时默认选中第一个。
     *
     * @param view 页面视图
     * @param pkgList 要显示的套餐
     */
    private fun displayPackages(view: VipPageContract.View, pkgList: List<VipPackageItem>) {
        // When the list is non-empty, the selection is reset to 0 and redrawn. For example, with
        // package 2 selected, a reload of three packages brings the selection back to 0. When the
        // list is empty, `selectedIndex` keeps its old value, but `getOrNull` on the empty list
        // still yields null.
        packages = pkgList
        view.showPackages(packages)
        if (packages.isNotEmpty()) {
            selectedIndex = 0
            view.updatePackageSelection(selectedIndex)
        }
    }

    override fun selectPackage(index: Int) {
        // Out-of-range indexes and the already selected index are ignored. With three packages,
        // index 3 or -1 returns early, and so does reselecting the current index, which avoids a
        // redraw.
        if (index < 0 || index >= packages.size || index == selectedIndex) return
        selectedIndex = index
        checkViewAttached { view ->
            view.updatePackageSelection(index)
        }
    }

    /**
     * Only opens the method dialog; the chosen method comes back through `onPaymentConfirmed`.
     */
    override fun onBuyClicked() {
        checkViewAttached { view ->
            view.showPaymentDialog()
        }
    }

    override fun onPaymentConfirmed(method: PaymentMethodDialog.PaymentMethod) {
        // The `when` covers all three enum constants, so adding a payment method without a branch
        // here fails to compile.
        when (method) {
            PaymentMethodDialog.PaymentMethod.WECHAT -> initiateWechatPayment()
            PaymentMethodDialog.PaymentMethod.ALIPAY -> initiateAlipayPayment()
            PaymentMethodDialog.PaymentMethod.GOOGLEPAY -> initiateGooglePayment()
        }
    }

    /**
     * 发起微信支付。
     *
     * 说明：后端返回已签名的 [WechatOrderDataByServer][com.brilator.xgphone.network.response.vxpay.WechatOrderDataByServer]。
     * 支付结果通过 [wechatPayCallback] 回调。
     * 注意：[wechatPayCallback] 使用 [currentOutTradeNo] 进行主动查询确认服务端订单状态。
     */
    private fun initiateWechatPayment() {
        // With no package at `selectedIndex`, including an empty list, this returns before any
        // order is created. The server order is created for the package's `id` on IO.
        checkViewAttached { view ->
            val selectedPackage = packages.getOrNull(selectedIndex) ?: return@checkViewAttached
            view.getLifecycleScope().launch {
                try {
                    val response = withContext(Dispatchers.IO) {
                        marketRepository.createWechatOrder(selectedPackage.id)
                    }
                    if (response?.isSuccess() == true && response.data != null) {
                        // The order number must be stored before `payWithServerSign` is called,
                        // because `wechatPayCallback` reads it to query the order once the SDK
                        // reports success.
                        currentOutTradeNo = response.data!!.outTradeNo
                        WechatPayManager.payWithServerSign(
                            context = view.getContext(),
                            orderData = response.data!!,
                            callback = wechatPayCallback
                        )
                    } else {
                        // A response that is not a success, or that has no data, means no order;
                        // nothing is stored and no payment starts.
                        Toaster.show(R.string.pay_create_order_failed)
                    }
                } catch (e: Exception) {
                    LogUtils.e(e, "VipPagePresenter 微信支付异常")
                    // Exceptions from order creation or from starting the WeChat payment both show
                    // the generic retry toast.
                    Toaster.show(R.string.pay_failed_retry)
                }
            }
        }
    }

    /**
     * 发起支付宝支付。
     *
     * 说明：
     * 1. outTradeNo 存入 [currentOutTradeNo]，供 [alipayPayCallback] 查询订单状态使用。
     * 2. 支付结果通过 [alipayPayCallback] 回调。
     */
    private fun initiateAlipayPayment() {
        // The Alipay order is accepted only if the response reports success and has a non-empty
        // `orderInfo` string, which is passed to `AlipayManager.pay`.
        checkViewAttached { view ->
            val selectedPackage = packages.getOrNull(selectedIndex) ?: return@checkViewAttached
            view.getLifecycleScope().launch {
                try {
                    val response = withContext(Dispatchers.IO) {
                        marketRepository.createAlipayOrder(selectedPackage.id)
                    }
                    val orderInfo = response?.data?.orderInfo
                    if (response?.isSuccess() == true && !orderInfo.isNullOrEmpty()) {
                        // `orEmpty()` turns a missing order number into "". The callback treats
                        // that as having no order, so it shows success and refreshes without
                        // querying.
                        currentOutTradeNo = response.data?.outTradeNo.orEmpty()
                        AlipayManager.pay(
                            view.getContext(),
                            orderInfo,
                            alipayPayCallback
                        )
                    } else {
                        Toaster.show(R.string.pay_create_order_failed)
                    }
                } catch (e: Exception) {
                    LogUtils.e(e, "VipPagePresenter 支付宝支付异常")
                    // Failures in order creation or in starting the Alipay payment end in the
                    // retry toast.
                    Toaster.show(R.string.pay_failed_retry)
                }
            }
        }
    }

    /**
     * 发起 Google Pay 支付。
     *
     * 支付流程：
     * 1. 检查商品是否已购买
     * 2. 连接 Google Play 服务
     * 3. 查询商品详情（订阅类型）
     * 4. 启动计费流程（launchBillingFlow）
     */
    private fun initiateGooglePayment() {
        // This flow creates no server order and leaves `currentOutTradeNo` untouched. It runs as a
        // chain: ownership check, `connect`, `onBillingConnected`, `queryProductDetails`,
        // `onProductDetails`, then `launchBillingFlow`.
        checkViewAttached { view ->
            val selectedPackage = packages.getOrNull(selectedIndex) ?: return@checkViewAttached
            LogUtils.d(
                "VipPagePresenter",
                "准备发起 Google Pay 支付, productId=${selectedPackage.id}, title=${selectedPackage.title}, price=${selectedPackage.price}, currency=${selectedPackage.currency}"
            )
            LogUtils.d(
                "VipPagePresenter",
                "准备发起 Google Pay 支付, productId=${selectedPackage.id}, title=${selectedPackage.title}, price=${selectedPackage.price}, currency=${selectedPackage.currency}"
            )

            // One callback object serves the whole chain. It is given to `connect` and then passed
            // again as `this` to `queryProductDetails`, so connection, product and purchase
            // results all arrive here, with `selectedPackage` and `view` captured as they stood at
            // the click.
            val callback = object : GooglePayCallback {
                override fun onBillingConnected() {
                    LogUtils.d("VipPagePresenter", "Google Play 连接成功，开始查询商品详情")
                    // The type "SUBSCRIBE" matches the `productType` used in the ownership check
                    // below, so both look at the same kind of product.
                    GooglePayManager.queryProductDetails(
                        productId = selectedPackage.id,
                        buyType = "SUBSCRIBE",
                        callback = this
                    )
                }

                // The `offerToken` may be null and is forwarded unchanged. Starting the billing
                // flow needs an activity, which is taken from the view.
                override fun onProductDetails(productDetails: ProductDetails, offerToken: String?) {
                    LogUtils.d("VipPagePresenter", "Google Pay 商品查询成功: ${productDetails.name}")
                    // 启动计费流程
                    GooglePayManager.launchBillingFlow(
                        activity = view.getActivityOrThrow(),
                        productDetails = productDetails,
                        offerToken = offerToken
                    )
                }

                // A completed purchase shows success and posts the same refresh event as the other
                // payment methods.
                override fun onSuccess(purchase: Purchase, productId: String) {
                    LogUtils.d("VipPagePresenter", "Google Pay 支付成功: $productId")
                    Toaster.show(R.string.pay_success)
                    SharedViewModel.postEvent(AppEvent.UserDataRefreshNeeded)
                }

                // The billing error text and code go only to the log; the user sees a generic
                // retry message.
                override fun onError(error: String, code: Int) {
                    LogUtils.e("VipPagePresenter", "Google Pay 支付失败: $error (code=$code)")
                    Toaster.show(R.string.pay_failed_retry)
                }

                override fun onCanceled() {
                    LogUtils.d("VipPagePresenter", "用户取消支付")
                }

                // The missing product id is formatted into the toast so the user can quote it.
                override fun onProductNotFound(productId: String) {
                    LogUtils.e("VipPagePresenter", "Google Pay 商品不存在: $productId")
                    Toaster.show(view.getContext().getString(R.string.toast_product_not_found_contact_support, productId))
                }

                // A pending purchase shows the pending toast and posts no refresh event.
                override fun onPending(purchase: Purchase) {
                    LogUtils.d("VipPagePresenter", "Google Pay 待处理交易: ${purchase.products}")
                    Toaster.show(R.string.toast_payment_pending)
                }

                // Restored purchases are counted in the log and trigger nothing else here.
                override fun onRestoreSuccess(purchases: List<Purchase>) {
                    LogUtils.d("VipPagePresenter", "恢复购买: ${purchases.size} 个")
                }

                // The log line repeats the selected package's fields next to the billing message,
                // so an unavailability report can be matched to the request.
                override fun onBillingNotAvailable(message: String) {
                    LogUtils.e(
                        "VipPagePresenter",
                        "Google Play 不可用, 错误信息: $message, 本次请求参数: productId=${selectedPackage.id}, title=${selectedPackage.title}, price=${selectedPackage.price}, currency=${selectedPackage.currency}"
                    )
                    Toaster.show(R.string.toast_google_play_unavailable_check_or_update)
                }
            }

            // 检查商品是否已购买
            GooglePayManager.isProductAlreadyPurchased(
                productId = selectedPackage.id,
                productType = "SUBSCRIBE"
            ) { isPurchased ->
                if (isPurchased) {
                    // An already owned subscription stops the flow before any connection is made;
                    // only a product that is not owned goes on to `connect`.
                    Toaster.show(R.string.error_billing_item_already_owned)
                } else {
                    // 开始连接并查询流程
                    GooglePayManager.connect(callback)
                }
            }
        }
    }

}
