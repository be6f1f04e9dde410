/*
 * Deletes the SMS order with the given id through the presenter's repository.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.network.model.BaseResponse

suspend fun SmsWrapperPresenter.deleteResponse(id: Int): BaseResponse<Any> =
    smsRepository.deleteSmsOrder(id)
