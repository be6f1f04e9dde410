/*
 * Forwards the id list to the repository's batch delete and returns its response as is.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.network.model.BaseResponse

/**
 * 执行批量删除请求
 */
internal suspend fun batchDeleteRequestCoroutine(
    presenter: SmsWrapperPresenter,
    idList: List<Int>
): BaseResponse<Any> {
    return presenter.smsRepository.deleteSmsOrderBatch(idList)
}
