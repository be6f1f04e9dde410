/*
 * Handles the About screen's agreement links and redeem-code entry. An agreement click maps a key
 * to a title resource, and every title is paired with the same full content string. A redeem code
 * is first checked for blankness and network availability, then sent to MarketApi.useVoucher in
 * the view's coroutine scope. The response's result and type fields decide which success or error
 * feedback the view shows. Every view call runs inside checkViewAttached.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.contract.AboutContract
import com.brilator.xgphone.network.api.MarketApi
import com.brilator.xgphone.network.factory.ApiFactory
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.NetworkUtils
import kotlinx.coroutines.launch

class AboutPresenter : BasePresenter<AboutContract.View>(), AboutContract.Presenter {

    /**
     * Nothing is prepared at start; the API is built lazily on first use instead.
     */
    override fun init() {
    }

    override fun onAgreementClicked(key: String) {
        // An unknown key still opens the dialog, with the default dialog title.
        checkViewAttached { view ->
            // 根据 key 显示对应的协议标题（内容统一使用 agreement_content_full）
            when (key) {
                "privacy" -> view.showAgreement(
                    R.string.agreement_privacy,
                    R.string.agreement_content_full
                )

                "user" -> view.showAgreement(R.string.agreement_user, R.string.agreement_content_full)
                "subscribe" -> view.showAgreement(
                    R.string.agreement_subscribe,
                    R.string.agreement_content_full
                )

                else -> view.showAgreement(
                    R.string.dialog_default_title,
                    R.string.agreement_content_full
                )
            }
        }
    }

    override fun onRedeemCodeEntered(code: String) {
        checkViewAttached { view ->
            if (code.isBlank()) {
                view.showRedeemCodeError()
                return@checkViewAttached
            }

            val context = view.getContext()

            // 检查网络连接
            if (!NetworkUtils.isNetworkAvailable(context)) {
                view.showToast(context.getString(R.string.error_check_network_retry))
                return@checkViewAttached
            }

            // 调用兑换码使用接口
            view.getLifecycleScope().launch {
                try {
                    val requestBody = mapOf("code" to code)
                    LogUtils.network("AboutPresenter", "请求 /market/voucher/use, body=$requestBody")
                    val response = api.useVoucher(requestBody)
                    LogUtils.network(
                        "AboutPresenter",
                        "/market/voucher/use 响应: status=${response.status}, error=${response.error}"
                    )

                    val voucherData = response.data
                    // Only a successful response with non-null data reaches the result switch;
                    // either kind of failure shows the generic redeem error.
                    if (response.isSuccess && voucherData != null) {
                        // Results are matched without regard to case; a result that matches no
                        // branch gets no feedback at all.
                        when (voucherData.result?.uppercase()) {
                            "SUCCESS" -> {
                                // 兑换成功，显示成功提示
                                if (voucherData.type?.uppercase() == "COIN") {
                                    view.showRedeemCodeSuccessCoin(voucherData.value ?: 0)
                                } else if (voucherData.type?.uppercase() == "DURATION") {
                                    // Durations are turned into minutes with integer division, so
                                    // 90 seconds ("S") gives 1 minute and 30 seconds gives 0; an
                                    // unknown or missing unit passes the value through unchanged.
                                    val durationMinutes = when (voucherData.durationUnit?.uppercase()) {
                                        "S" -> (voucherData.value ?: 0) / 60  // 秒转换为分钟
                                        "M" -> voucherData.value ?: 0  // 分钟
                                        "H" -> (voucherData.value ?: 0) * 60  // 小时转换为分钟
                                        "D" -> (voucherData.value ?: 0) * 24 * 60  // 天转换为分钟
                                        else -> voucherData.value ?: 0
                                    }
                                    view.showRedeemCodeSuccessDuration(durationMinutes)
                                } else if (voucherData.type?.uppercase() == "VIP") {
                                    // VIP lengths are turned into days with fixed factors, for
                                    // example value 2 with "MONTH" gives 60; "FOREVER" ignores the
                                    // value and gives 3650.
                                    val durationDays = when (voucherData.vipUnit?.uppercase()) {
                                        "DAY" -> voucherData.value ?: 0
                                        "WEEK" -> (voucherData.value ?: 0) * 7
                                        "MONTH" -> (voucherData.value ?: 0) * 30
                                        "MONTH6" -> (voucherData.value ?: 0) * 180
                                        "QUARTER" -> (voucherData.value ?: 0) * 90
                                        "YEAR" -> (voucherData.value ?: 0) * 365
                                        "FOREVER" -> 3650
                                        else -> voucherData.value ?: 0
                                    }
                                    // The floor of one means a missing value, which counts as 0,
                                    // is shown as 1 day.
                                    view.showRedeemCodeSuccessVip(durationDays.coerceAtLeast(1))
                                } else {
                                    // 未知类型按天数显示 VIP 成功提示
                                    view.showRedeemCodeSuccessVip((voucherData.value ?: 0).coerceAtLeast(1))
                                }
                            }

                            // A missing result field matches the null label here, so it is treated
                            // as an error.
                            null, "EXPIRED", "NONE", "EMPTY", "TYPE_ERROR", "NOT_FOUND", "FAILED" -> {
                                // 这些情况都显示错误提示
                                view.showRedeemCodeError()
                            }

                            "DUP", "USED" -> {
                                // 兑换码已被使用，显示错误提示
                                com.brilator.xgphone.dialog.SimpleMessageDialog.show(
                                    context,
                                    com.brilator.xgphone.dialog.SimpleMessageDialog.Type.REDEEM_CODE_LIMIT,
                                    backendContent = context.getString(R.string.error_dhhy_used)
                                )
                            }

                            "FREQ" -> {
                                // 触发频率限制，显示提示
                                view.showToast(context.getString(R.string.error_freq_limit))
                            }
                        }
                    } else {
                        // 接口返回失败或数据为空，显示错误提示
                        view.showRedeemCodeError()
                    }
                } catch (e: Exception) {
                    // Any exception, such as a network or parse failure, is logged and shown with
                    // the same redeem error as a rejected code.
                    LogUtils.e(e, "AboutPresenter 兑换码请求异常")
                    // 发生异常也显示错误提示
                    view.showRedeemCodeError()
                }
            }
        }
    }

    /**
     * The MarketApi instance is created on the first redeem request, so a presenter that only
     * shows agreements never builds it.
     */
    private val api by lazy {
        ApiFactory.getApi(MarketApi::class.java)
    }
}
