/*
 * Fetches one SMS order page by handing the request to the presenter's repository and returning
 * its response; being suspend, it must run inside a coroutine.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.sms.SmsOrderPageRequest
import com.brilator.xgphone.network.response.sms.SmsOrderData

internal suspend fun SmsWrapperPresenter.loadSmsOrderPage(request: SmsOrderPageRequest): BaseResponse<SmsOrderData> {
    return smsRepository.getSmsOrderPageDirect(request)
}
