/*
 * Drives the gold-coin purchase screen. It reads the local gold balance, loads coin packages from
 * the market repository, tracks which package is selected, and starts WeChat, Alipay or Google Pay
 * checkout for that package. Repository and refresh work runs in the view's lifecycle scope on
 * Dispatchers.IO, and fetched packages reach the view on the main thread. The packages list and
 * selectedIndex are shared state: displayPackages replaces the list and resets the selection,
 * selectPackage moves it, and each payment path reads the package at selectedIndex. Most entry
 * points act only while checkViewAttached supplies a view.
 */
package com.brilator.xgphone.presenter

import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.business.payment.googlepay.GooglePayManager
import com.brilator.xgphone.contract.GoldPageContract
import com.brilator.xgphone.dialog.PaymentMethodDialog
import com.brilator.xgphone.model.GoldPackageItem
import com.brilator.xgphone.network.api.AuthApi
import com.brilator.xgphone.network.factory.ApiFactory
import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.response.market.ProductAndroidItem
import com.brilator.xgphone.repository.MarketRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.NetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GoldPagePresenter : BasePresenter<GoldPageContract.View>(), GoldPageContract.Presenter {

    /**
     * Created on first use and shared by the loading paths and the Alipay order query extension.
     */
    val marketRepository: MarketRepository by lazy { MarketRepository() }
    val authApi: AuthApi by lazy { ApiFactory.authApi }

    /**
     * Package list currently shown. It is emptied for guests and when offline with no cache, so
     * the view clears instead of keeping old items.
     */
    var packages: List<GoldPackageItem> = emptyList()
    /**
     * Index into packages of the chosen item. Payment paths read it with getOrNull, so an index
     * left over after an empty list makes them return without acting.
     */
    private var selectedIndex = 0
    var currentOutTradeNo: String? = null
    /**
     * Each callback holds this presenter so that payment results can reach it.
     */
    val wechatPayCallback = WechatPayResultCallback(this)
    internal val alipayPayCallback = GoldPagePresenterAlipayCallback(this)

    override fun loadGoldCount() {
        val count = MMKVUtils.getUserGoldCount()
        checkViewAttached { view ->
            view.updateGoldCount(count)
        }
    }

    override fun refreshUserDataFromServer() {
        // Offline, only the locally stored gold count is shown and the server refresh is skipped.
        checkViewAttached { view ->
            // 检查网络，无网络时只显示本地数据
            if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
                loadGoldCount()
                return@checkViewAttached
            }
            // Runs on IO inside the view's lifecycle scope, so the refresh is bound to that
            // scope's life.
            view.getLifecycleScope().launch(Dispatchers.IO) {
                UserDataRefresh(this@GoldPagePresenter).run()
            }
        }
    }

    override fun loadPackages() {
        checkViewAttached { view ->
            // 未登录状态不调用套餐接口
            if (!MMKVUtils.isLoggedIn()) {
                LogUtils.d("GoldPagePresenter", "游客登录状态，跳过加载金币套餐价格")
                packages = emptyList()
                displayPackages(view, packages)
                return@checkViewAttached
            }

            // 无网络时优先读缓存，无缓存再提示
            if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
                val cached = marketRepository.getCachedProductAndroidList()
                if (cached != null) {
                    view.getLifecycleScope().launch(Dispatchers.IO) {
                        LoadPackagesAction(this@GoldPagePresenter, view)()
                    }
                } else {
                    packages = emptyList()
                    displayPackages(view, packages)
                    Toaster.show(R.string.error_check_network_retry)
                }
                return@checkViewAttached
            }

            // Online path: products are loaded on IO through the loader.
            view.getLifecycleScope().launch(Dispatchers.IO) {
                AndroidProductsLoader(this@GoldPagePresenter, view).run()
            }
        }
    }

    /**
     * The repository call runs on the caller's dispatcher, and the view is updated only after
     * switching to Main. Any exception from the fetch or the display is logged and replaced by an
     * empty package display.
     */
    suspend fun fetchAndroidProducts(view: GoldPageContract.View) {
        try {
            val response = marketRepository.getCoinPackages()
            withContext(Dispatchers.Main) {
                displayFetchedPackages(this@GoldPagePresenter, view, response)
            }
        } catch (e: Exception) {
            LogUtils.e(e, "GoldPagePresenter 获取金币套餐异常")
            withContext(Dispatchers.Main) {
                showEmptyPackages(this@GoldPagePresenter, view)
            }
        }
    }


    /**
     * On success, coin packages are fetched again on IO and shown. On failure, the fallback
     * display is used only if a cached list exists; otherwise an empty list is shown.
     */
    private fun handleAndroidProductsResponse(response: BaseResponse<List<ProductAndroidItem>>, view: GoldPageContract.View) {
        if (response.isSuccess && response.data != null) {
            // 套餐查询不在主线程执行
            view.getLifecycleScope().launch(Dispatchers.IO) {
                val products = marketRepository.getCoinPackages()
                withContext(Dispatchers.Main) {
                    displayProductPackages(this@GoldPagePresenter, view, products)
                }
            }
        } else {
            val cached = marketRepository.getCachedProductAndroidList()
            if (cached != null) {
                // 降级时也从缓存中查询套餐列表，不在主线程执行
                view.getLifecycleScope().launch(Dispatchers.IO) {
                    val products = marketRepository.getCoinPackages()
                    withContext(Dispatchers.Main) {
                        displayProductPackagesFallback(this@GoldPagePresenter, view, products)
                    }
                }
            } else {
                packages = emptyList()
                displayPackages(view, packages)
            }
        }
    }

    /**
     * The list is stored before it is shown, so later selection checks use the same list. For
     * example, three packages set selectedIndex to 0, while an empty list leaves selectedIndex
     * unchanged.
     */
    fun displayPackages(view: GoldPageContract.View, pkgList: List<GoldPackageItem>) {
        packages = pkgList
        view.showPackages(packages)

        // 默认选中第一个套餐
        if (packages.isNotEmpty()) {
            selectedIndex = 0
            view.updatePackageSelection(0)
        }
    }

    override fun selectPackage(index: Int) {
        // Ignores out-of-range and repeated taps. With 3 packages and 0 selected, indexes 3 and 0
        // are dropped, while 2 updates the view.
        if (index < 0 || index >= packages.size || index == selectedIndex) return
        selectedIndex = index
        checkViewAttached { view ->
            view.updatePackageSelection(index)
        }
    }

    override fun onBuyClicked() {
        checkViewAttached { view ->
            view.showPaymentDialog()
        }
    }

    override fun onPaymentConfirmed(method: PaymentMethodDialog.PaymentMethod) {
        // Each payment method maps to exactly one initiation path.
        when (method) {
            PaymentMethodDialog.PaymentMethod.WECHAT -> initiateWechatPayment()
            PaymentMethodDialog.PaymentMethod.ALIPAY -> initiateAlipayPayment()
            PaymentMethodDialog.PaymentMethod.GOOGLEPAY -> initiateGooglePayment()
        }
    }

    private fun initiateWechatPayment() {
        checkViewAttached { view ->
            val selectedPackage = packages.getOrNull(selectedIndex) ?: return@checkViewAttached
            // No dispatcher is passed, so this runs on the scope's own dispatcher rather than IO.
            view.getLifecycleScope().launch {
                InitiateWechatPaymentAction(this@GoldPagePresenter, view, selectedPackage)()
            }
        }
    }

    private fun initiateAlipayPayment() {
        checkViewAttached { view ->
            val selectedPackage = packages.getOrNull(selectedIndex) ?: return@checkViewAttached
            view.getLifecycleScope().launch {
                InitiateAlipayPaymentAction(this@GoldPagePresenter, view, selectedPackage)()
            }
        }
    }

    private fun initiateGooglePayment() {
        checkViewAttached { view ->
            val selectedPackage = packages.getOrNull(selectedIndex) ?: return@checkViewAttached

            LogUtils.d("GoldPagePresenter", "准备发起 Google Pay 支付, productId=${selectedPackage.id}, goldAmount=${selectedPackage.goldAmount}, price=${selectedPackage.price}, currency=${selectedPackage.currency}")

            // Built before the ownership check so that the same callback object is handed to
            // connect.
            val callback = InitiateGooglePaymentCallback(selectedPackage, view, this@GoldPagePresenter)

            // 检查商品是否已购买
            GooglePayManager.isProductAlreadyPurchased(selectedPackage.id, "ONCE") { isAlreadyPurchased ->
                if (isAlreadyPurchased) {
                    Toaster.show(R.string.error_billing_item_already_owned)
                } else {
                    // 连接到Google Pay
                    GooglePayManager.connect(callback)
                }
            }
        }
    }

}
