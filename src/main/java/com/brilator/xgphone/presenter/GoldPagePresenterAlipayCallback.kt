/*
 * Handles Alipay payment results for the gold page presenter. On success, it reads the presenter's
 * current out-trade number. If there is one, it queries that order on the IO dispatcher inside the
 * attached view's lifecycle scope. A confirmed, unrecognised, missing or failed query result shows
 * a pay-success toast, reloads the gold count and posts a user-data refresh event. A WAITING state
 * instead shows a pending toast and posts no refresh event, but it still reloads the gold count.
 */
package com.brilator.xgphone.presenter

import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.business.payment.alipay.callback.AlipayPayCallback
import com.brilator.xgphone.model.event.AppEvent
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.viewmodel.SharedViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * GoldPagePresenter 内嵌的支付宝回调处理器
 */
internal class GoldPagePresenterAlipayCallback(private val presenter: GoldPagePresenter) : AlipayPayCallback {
            override fun onSuccess() {
                val outTradeNo = presenter.currentOutTradeNo
                // Without a trade number there is nothing to query, so the else branch reports
                // success straight away.
                if (!outTradeNo.isNullOrEmpty()) {
                    presenter.checkViewAttached {
                        it.getLifecycleScope().launch {
                            try {
                                // Only the repository call runs on Dispatchers.IO; the toasts and
                                // events that follow resume in the launching scope's context.
                                val response = withContext(Dispatchers.IO) {
                                    presenter.marketRepository.queryAlipayOrder(outTradeNo)
                                }
                                // A null response, a non-success response or one without data all
                                // fall to the else branch, which treats the payment as done.
                                if (response != null && response.isSuccess && response.data != null) {
                                    val queryData = response.data!!
                                    LogUtils.d("GoldPagePresenter", "支付宝订单查询成功: payState=${queryData.payState}, aliPayState=${queryData.aliPayState}")
                                    // SUCCESS in either status field counts as paid; any state
                                    // other than SUCCESS or WAITING also ends in the success toast
                                    // in the final else.
                                    if ("SUCCESS" == queryData.payState || "SUCCESS" == queryData.aliPayState) {
                                        Toaster.show(R.string.pay_success)
                                        SharedViewModel.postEvent(AppEvent.UserDataRefreshNeeded)
                                    } else if ("WAITING" == queryData.payState || "WAITING" == queryData.aliPayState) {
                                        Toaster.show(R.string.toast_payment_pending)
                                    } else {
                                        Toaster.show(R.string.pay_success)
                                        SharedViewModel.postEvent(AppEvent.UserDataRefreshNeeded)
                                    }
                                    // Runs after every branch with query data, including WAITING,
                                    // so the gold balance is re-read even while payment is
                                    // pending.
                                    presenter.loadGoldCount()
                                } else {
                                    val status = response?.status
                                    val error = response?.error
                                    // The missing order is only logged, since Alipay's own
                                    // callback has already reported success.
                                    LogUtils.d("GoldPagePresenter", "支付宝订单查询未找到: status=$status, error=$error，支付宝已确认成功，直接提示用户")
                                    Toaster.show(R.string.pay_success)
                                    presenter.loadGoldCount()
                                    SharedViewModel.postEvent(AppEvent.UserDataRefreshNeeded)
                                }
                            } catch (e: Exception) {
                                // A thrown query error is handled the same way as a successful
                                // payment.
                                LogUtils.e(e, "GoldPagePresenter 查询支付宝订单状态异常")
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

            /**
             * Cancellation is ignored: no toast, no gold reload and no refresh event.
             */
            override fun onCancel() {
            }

            override fun onError(message: String) {
                // Uses the callback's message string directly as the toast text.
                Toaster.show(message)
            }
}
