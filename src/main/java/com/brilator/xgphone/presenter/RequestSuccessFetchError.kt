/*
 * Shows the view the localized list-fetch failure message, regardless of any cached data.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.R
import com.brilator.xgphone.contract.SmsWrapperContract

internal fun SmsWrapperPresenter.showRequestSuccessFetchError(view: SmsWrapperContract.View) {
    view.showError(context.getString(R.string.error_fetch_sms_list_failed))
}
