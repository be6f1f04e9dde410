/*
 * Receives Google Play billing events for one selected gold package and drives its purchase. A
 * connection triggers a product lookup, the found details launch the billing flow on the view's
 * activity, and later results are logged and mostly shown as toasts. A successful or restored
 * purchase reloads the gold balance through the presenter, and success also posts an app-wide
 * refresh event. Because this instance is passed to queryProductDetails, it also receives that
 * lookup's results.
 */
package com.brilator.xgphone.presenter

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.business.payment.googlepay.GooglePayCallback
import com.brilator.xgphone.business.payment.googlepay.GooglePayManager
import com.brilator.xgphone.contract.GoldPageContract
import com.brilator.xgphone.model.GoldPackageItem
import com.brilator.xgphone.model.event.AppEvent
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.viewmodel.SharedViewModel

/**
 * GoldPage x 支付 x Google Play 支付回调 - 跟踪 Google Play 支付回调状态并同步更新 View。
 */
internal class InitiateGooglePaymentCallback(
    private val selectedPackage: GoldPackageItem,
    private val view: GoldPageContract.View,
    private val presenter: GoldPagePresenter
) : GooglePayCallback {
    /**
     * Google Play 连接成功后，主动查询商品详情。
     */
    override fun onBillingConnected() {
        LogUtils.d("GoldPagePresenter", "Google Play 连接成功，开始查询商品详情")
        // The package id is used as the product id, queried with the literal type "ONCE".
        GooglePayManager.queryProductDetails(
            selectedPackage.id,
            "ONCE",
            this
        )
    }

    override fun onProductDetails(productDetails: ProductDetails, offerToken: String?) {
        LogUtils.d("GoldPagePresenter", "Google Pay 商品查询成功: ${productDetails.name}")
        // The offer token is forwarded as received, including null.
        GooglePayManager.launchBillingFlow(view.getActivityOrThrow(), productDetails, offerToken)
    }

    override fun onSuccess(purchase: Purchase, productId: String) {
        LogUtils.d("GoldPagePresenter", "Google Pay 支付成功: $productId")

        Toaster.show(R.string.pay_success)
        // After a successful purchase, this page's gold count is reloaded, and a
        // UserDataRefreshNeeded event is posted for other observers.
        presenter.loadGoldCount()

        SharedViewModel.postEvent(AppEvent.UserDataRefreshNeeded)
    }

    override fun onError(error: String, code: Int) {
        LogUtils.e("GoldPagePresenter", "Google Pay 支付失败: $error (code=$code)")
        Toaster.show(view.getContext().getString(R.string.toast_payment_failed_with_reason, error))
    }

    override fun onCanceled() {
        // Cancellation is only logged and shows no toast.
        LogUtils.d("GoldPagePresenter", "用户取消支付")
    }

    override fun onProductNotFound(productId: String) {
        LogUtils.e("GoldPagePresenter", "Google Pay 商品不存在: $productId")
        Toaster.show(view.getContext().getString(R.string.toast_product_not_found_contact_support, productId))
    }

    override fun onPending(purchase: Purchase) {
        LogUtils.d("GoldPagePresenter", "Google Pay 待处理交易: ${purchase.products}")
        Toaster.show(R.string.toast_payment_pending)
    }

    override fun onRestoreSuccess(purchases: List<Purchase>) {
        // The restored list is used only for its size in the log; the balance reload does not
        // depend on it.
        LogUtils.d("GoldPagePresenter", "恢复购买: ${purchases.size} 个")
        // 刷新余额
        presenter.loadGoldCount()
    }

    override fun onBillingNotAvailable(message: String) {
        // The log records the package's id, gold amount, price and currency along with the
        // message, while the toast shows only the message.
        LogUtils.e(
            "GoldPagePresenter",
            "Google Play 不可用, 错误信息: $message" +
                    ", 本次请求参数: productId=${selectedPackage.id}" +
                    ", goldAmount=${selectedPackage.goldAmount}" +
                    ", price=${selectedPackage.price}" +
                    ", currency=${selectedPackage.currency}"
        )
        Toaster.show(view.getContext().getString(R.string.toast_google_play_unavailable_with_reason, message))
    }
}
