/*
 * Reacts to WeChat Pay's client-side result for the gold page. On success it reads the presenter's
 * current out-trade number and, if present, queries the order on the IO dispatcher inside the
 * attached view's lifecycle scope, then picks a toast from the returned state. Every success
 * outcome reloads the gold count. Errors show the given message, and cancellation does nothing.
 */
package com.brilator.xgphone.presenter

import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.business.payment.vxpay.callback.WechatPayCallback
import com.brilator.xgphone.model.event.AppEvent
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.viewmodel.SharedViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 微信支付结果回调：处理支付成功/失败/取消，并在成功时查询服务器订单状态。
 *
 * 通过 GoldPagePresenter.checkViewAttached 访问 view。
 */
class WechatPayResultCallback(
    private val presenter: GoldPagePresenter
) : WechatPayCallback {

    override fun onSuccess() {
        LogUtils.d(
            "WechatPay",
            "WechatPayCallback onSuccess, outTradeNo=${presenter.currentOutTradeNo}"
        )
        // 微信App层面返回成功不一定代表扣款成功，需要去服务器查询订单状态
        val outTradeNo = presenter.currentOutTradeNo
        if (!outTradeNo.isNullOrEmpty()) {
            presenter.checkViewAttached { view ->
                view.getLifecycleScope().launch {
                    try {
                        // Only the network call moves to IO; the toasts and the gold reload after
                        // it run back in the launching scope's context.
                        val response = withContext(Dispatchers.IO) {
                            presenter.marketRepository.queryWechatOrder(outTradeNo)
                        }

                        // A null response, a failed response or missing data all land in the else
                        // branch, which takes the same steps as the SUCCESS branch.
                        if (response?.isSuccess == true && response.data != null) {
                            val orderData = response.data!!
                            // Either field reporting SUCCESS is enough; for example, payState
                            // WAITING with wxPayState SUCCESS still takes this branch because it
                            // is checked first.
                            if (orderData.payState == "SUCCESS" || orderData.wxPayState == "SUCCESS") {
                                Toaster.show(R.string.pay_success)
                                presenter.loadGoldCount()
                                SharedViewModel.postEvent(AppEvent.UserDataRefreshNeeded)
                            } else if (orderData.payState == "WAITING" || orderData.wxPayState == "WAITING") {
                                Toaster.show(R.string.toast_payment_pending)
                                presenter.loadGoldCount()
                            } else {
                                // FAIL 及其他状态
                                Toaster.show(R.string.pay_success)
                                presenter.loadGoldCount()
                                SharedViewModel.postEvent(AppEvent.UserDataRefreshNeeded)
                            }
                        } else {
                            Toaster.show(R.string.pay_success)
                            presenter.loadGoldCount()
                            SharedViewModel.postEvent(AppEvent.UserDataRefreshNeeded)
                        }
                    } catch (e: Exception) {
                        LogUtils.e(e, "GoldPagePresenter 查询订单状态异常")
                        Toaster.show(R.string.pay_success)
                        presenter.loadGoldCount()
                        SharedViewModel.postEvent(AppEvent.UserDataRefreshNeeded)
                    }
                }
            }
        } else {
            Toaster.show(R.string.pay_success)
            presenter.loadGoldCount()
            SharedViewModel.postEvent(AppEvent.UserDataRefreshNeeded)
        }
    }

    override fun onError(message: String) {
        Toaster.show(message)
    }

    override fun onCancel() {
        // 取消支付，不显示提示
    }
}
