/*
 * Requests a server-signed WeChat order for the selected gold package on the IO dispatcher. It
 * then passes the whole response data to WechatPayManager together with the presenter's shared
 * WeChat callback. The trade number is saved on the presenter first, and a failed or empty
 * response shows an order-creation toast.
 */
package com.brilator.xgphone.presenter

import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.business.payment.vxpay.WechatPayManager
import com.brilator.xgphone.contract.GoldPageContract
import com.brilator.xgphone.model.GoldPackageItem
import com.brilator.xgphone.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * GoldPage x 支付 x 发起微信支付 - 请求后台服务端拿到微信特定参数交由 SDK 拉起微信进行 APP 支付。
 */
internal class InitiateWechatPaymentAction(
    private val presenter: GoldPagePresenter,
    private val view: GoldPageContract.View,
    private val selectedPackage: GoldPackageItem,
) {
    suspend operator fun invoke() {
        try {
            val response = withContext(Dispatchers.IO) {
                presenter.marketRepository.createWechatOrder(selectedPackage.id)
            }

            // Only a non-null data object is required here; its individual fields are not checked
            // before payment starts.
            if (response != null && response.isSuccess && response.data != null) {
                response.data!!.let { data ->
                    presenter.currentOutTradeNo = data.outTradeNo
                    WechatPayManager.payWithServerSign(view.getContext(), data, presenter.wechatPayCallback)
                }
            } else {
                Toaster.show(R.string.pay_create_order_failed)
            }
        } catch (e: Exception) {
            // Exceptions are only logged and no toast is shown, so the user sees nothing on this
            // path.
            LogUtils.e(e, "GoldPagePresenter 微信支付异常")
        }
    }

}
