/*
 * Shows the view the localized load-more failure message, resolved through the presenter's
 * context.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.R
import com.brilator.xgphone.contract.SmsWrapperContract

/**
 * 处理加载更多失败错误
 */
internal fun SmsWrapperPresenter.showLoadMoreFailureError(view: SmsWrapperContract.View) {
    view.showError(context.getString(R.string.error_sms_load_more_failed))
}
