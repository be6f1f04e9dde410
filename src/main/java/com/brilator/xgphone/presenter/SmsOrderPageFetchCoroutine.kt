/*
 * Forwards a page request to the repository's direct page fetch and returns its response; the
 * load-more flow calls it on the IO dispatcher.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.sms.SmsOrderPageRequest
import com.brilator.xgphone.network.response.sms.SmsOrderData

/**
 * 获取短信分页数据
 */
internal suspend fun fetchSmsOrderPageCoroutine(
    presenter: SmsWrapperPresenter,
    request: SmsOrderPageRequest
): BaseResponse<SmsOrderData> {
    return presenter.smsRepository.getSmsOrderPageDirect(request)
}
