/*
 * Creates an Alipay order for the selected gold package on the IO dispatcher, then passes the
 * returned order string to AlipayManager with the presenter's shared Alipay callback. The trade
 * number is stored on the presenter before payment starts, and a failed response or any caught
 * exception ends in a toast.
 */
package com.brilator.xgphone.presenter

import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.business.payment.alipay.AlipayManager
import com.brilator.xgphone.contract.GoldPageContract
import com.brilator.xgphone.model.GoldPackageItem
import com.brilator.xgphone.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * GoldPage x 支付 x 发起支付宝支付 - 在 IO 线程创建订单，成功后拉起支付宝支付。
 */
internal class InitiateAlipayPaymentAction(
    private val presenter: GoldPagePresenter,
    private val view: GoldPageContract.View,
    private val selectedPackage: GoldPackageItem,
) {
    suspend operator fun invoke() {
        try {
            val response = withContext(Dispatchers.IO) {
                presenter.marketRepository.createAlipayOrder(selectedPackage.id)
            }

            // Payment starts only when the response is non-null, flagged successful and carries a
            // non-empty orderInfo; a missing data object also fails this check.
            if (response != null && response.isSuccess && !response.data?.orderInfo.isNullOrEmpty()) {
                val orderInfo = response.data?.orderInfo!!
                // A missing outTradeNo is stored as an empty string, which still replaces the
                // number left from any earlier order.
                presenter.currentOutTradeNo = response.data?.outTradeNo ?: ""
                AlipayManager.pay(view.getContext(), orderInfo, presenter.alipayPayCallback)
            } else {
                Toaster.show(R.string.pay_create_order_failed)
            }
        } catch (e: Exception) {
            // Exceptions from the order request or from launching the SDK are caught here, logged
            // and shown as a retry toast.
            LogUtils.e(e, "GoldPagePresenter 支付宝支付异常")
            Toaster.show(R.string.pay_failed_retry)
        }
    }

}
