/*
 * Merges a fetched page into the presenter's shared items list, then sends the whole accumulated
 * list and its empty state to the view.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.R
import com.brilator.xgphone.contract.SmsWrapperContract
import com.brilator.xgphone.model.SmsItem
import com.brilator.xgphone.network.response.sms.SmsOrderData
import com.brilator.xgphone.utils.LogUtils

/**
 * 更新列表UI
 */
internal fun SmsWrapperPresenter.updateSmsListUi(data: SmsOrderData, smsList: List<SmsItem>, view: SmsWrapperContract.View) {
    try {
        // Page 1 replaces the list; later pages append, so 20 items on page 1 plus 20 on page 2
        // gives 40.
        if (data.page.pageNumber == 1) {
            items.clear()
            items.addAll(smsList)
        } else {
            items.addAll(smsList)
        }

        view.showSmsList(items)
        view.showEmptyState(items.isEmpty())
    } catch (e: Exception) {
        LogUtils.e("SmsWrapperPresenter", "UI更新异常", e)
        view.showError(context.getString(R.string.error_fetch_sms_list_failed))
    }
}
