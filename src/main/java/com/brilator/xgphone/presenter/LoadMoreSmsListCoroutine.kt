/*
 * Loads the next page of SMS orders by fetching on the IO dispatcher and passing successful data
 * to the presenter. On a failed response or an exception, the page counter is decremented and an
 * error is shown on the main thread. The loading flag is cleared either way.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.contract.SmsWrapperContract
import com.brilator.xgphone.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 加载更多短信列表
 */
internal suspend fun loadMoreSmsListCoroutine(
    presenter: SmsWrapperPresenter,
    view: SmsWrapperContract.View
) {
    try {
        val request = presenter.createSmsOrderPageRequest()
        val response = withContext(Dispatchers.IO) {
            fetchSmsOrderPageCoroutine(presenter, request)
        }
        
        // A success flag with null data still counts as a failure and rolls the page back.
        if (response.isSuccess && response.data != null) {
            presenter.handleNetworkRequestSuccess(view, response.data)
        } else {
            // 请求失败，恢复页码
            presenter.currentPage--
            val errorMessage = response.errorMessage
            LogUtils.d("SmsWrapperPresenter", "加载更多短信失败，错误信息: $errorMessage")
            
            withContext(Dispatchers.Main) {
                presenter.showLoadMoreFailureError(view)
            }
        }
    } catch (e: Exception) {
        // 异常，恢复页码
        presenter.currentPage--
        LogUtils.log(LogUtils.ERROR, "SmsWrapperPresenter", "加载更多异常", e)
        
        withContext(Dispatchers.Main) {
            presenter.showLoadMoreNetworkError(view)
        }
    } finally {
        // This runs in finally, so an error cannot leave loading stuck as true.
        presenter.isLoading = false
    }
}
