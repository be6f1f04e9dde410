/*
 * Reports a network exception only when there is no cached SMS list to fall back on.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.R
import com.brilator.xgphone.contract.SmsWrapperContract
import com.brilator.xgphone.model.SmsItem

/**
 * 处理网络异常错误
 */
internal fun SmsWrapperPresenter.showNetworkExceptionError(cachedData: List<SmsItem>?, view: SmsWrapperContract.View) {
    // A null list and an empty list both count as no cache; one cached item is enough to suppress
    // the error.
    if (cachedData.isNullOrEmpty()) {
        view.showError(context.getString(R.string.error_network_exception))
    }
}
