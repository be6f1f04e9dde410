/*
 * Behaves like showRequestSuccessFetchError and always shows the list-fetch failure message
 * through the view.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.R
import com.brilator.xgphone.contract.SmsWrapperContract

internal fun SmsWrapperPresenter.showRequestSuccessFetchErrorAgain(view: SmsWrapperContract.View) {
    view.showError(context.getString(R.string.error_fetch_sms_list_failed))
}
