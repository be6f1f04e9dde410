/*
 * Maps a single delete response to the callback: success gives true, while failure shows an error
 * on the view and then gives false.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.R
import com.brilator.xgphone.contract.SmsWrapperContract
import com.brilator.xgphone.network.model.BaseResponse

/**
 * 删除结果处理
 */
internal fun deleteResultCoroutine(
    response: BaseResponse<Any>,
    onSuccess: (Boolean) -> Unit,
    view: SmsWrapperContract.View,
    presenter: SmsWrapperPresenter
) {
    if (response.isSuccess) {
        onSuccess(true)
    } else {
        // The server's message fills the format argument of the single-delete failure string.
        val errorMessage = response.errorMessage
        view.showError(
            presenter.context.getString(
                R.string.error_sms_delete_failed,
                errorMessage
            )
        )
        onSuccess(false)
    }
}
