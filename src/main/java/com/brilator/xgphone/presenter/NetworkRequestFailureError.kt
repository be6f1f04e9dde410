/*
 * Shows the list-fetch failure message only when the cached list is null or empty, so any cached
 * items suppress the error.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.R
import com.brilator.xgphone.contract.SmsWrapperContract
import com.brilator.xgphone.model.SmsItem

/**
 * 处理网络请求失败错误
 */
internal fun SmsWrapperPresenter.showNetworkRequestFailureError(cachedData: List<SmsItem>?, view: SmsWrapperContract.View) {
    if (cachedData.isNullOrEmpty()) {
        view.showError(context.getString(R.string.error_fetch_sms_list_failed))
    }
}
