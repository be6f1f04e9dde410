/*
 * Shows the view the localized network-exception message through the presenter's context, without
 * checking any cached data.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.R
import com.brilator.xgphone.contract.SmsWrapperContract

/**
 * 处理网络异常错误
 */
internal fun SmsWrapperPresenter.showLoadMoreNetworkError(view: SmsWrapperContract.View) {
    view.showError(context.getString(R.string.error_network_exception))
}
