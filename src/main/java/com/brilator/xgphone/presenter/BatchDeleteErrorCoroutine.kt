/*
 * Shows the network-exception message on the view, then reports false to the caller's callback for
 * a failed batch delete.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.R
import com.brilator.xgphone.contract.SmsWrapperContract

/**
 * 批量删除错误处理
 */
internal fun batchDeleteErrorCoroutine(
    view: SmsWrapperContract.View,
    presenter: SmsWrapperPresenter,
    onSuccess: (Boolean) -> Unit
) {
    view.showError(presenter.context.getString(R.string.error_network_exception))
    onSuccess(false)
}
