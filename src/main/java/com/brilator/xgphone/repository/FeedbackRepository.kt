/*
 * Submits user feedback through a lazily created FeedbackApi inside the caller's lifecycle
 * coroutine scope and turns the reply into one NetworkCallback outcome. submitFeedback launches
 * the request, logs before and after it, and passes the BaseResponse to handleResponse.
 * handleResponse reports onSuccess when isSuccess is true, using Unit in place of missing data,
 * and onFailure with the status and error message otherwise. Exceptions thrown inside the launched
 * block go to onError.
 */
package com.brilator.xgphone.repository

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.network.api.FeedbackApi
import com.brilator.xgphone.network.callback.NetworkCallback
import com.brilator.xgphone.network.factory.ApiFactory
import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.feedback.FeedbackRequest
import com.brilator.xgphone.utils.LogUtils
import kotlinx.coroutines.launch

/**
 * 反馈仓库
 * 封装反馈相关的网络请求和数据处理逻辑
 */
class FeedbackRepository(private val context: Context) {
    
    /**
     * The API instance is obtained from ApiFactory on first use, not when the repository is
     * constructed.
     */
    private val feedbackApi by lazy {
        ApiFactory.getApi(FeedbackApi::class.java)
    }
    
    /**
     * 提交反馈
     *
     * @param lifecycleScope 协程作用域
     * @param request 反馈请求参数
     * @param callback 网络请求回调
     */
    fun submitFeedback(
        lifecycleScope: LifecycleCoroutineScope,
        request: FeedbackRequest,
        callback: NetworkCallback<Unit>
    ) {
        lifecycleScope.launch {
            // The try also covers handleResponse, so an exception thrown from inside the
            // callback's own onSuccess or onFailure is caught here and passed to onError as well.
            try {
                LogUtils.network("FeedbackRepository", "准备提交反馈")
                val response = feedbackApi.submitFeedback(request)
                LogUtils.network("FeedbackRepository", "收到反馈响应: status=${response.status}, error=${response.error}")
                handleResponse(response, callback)
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }
    
    /**
     * 处理响应数据
     *
     * @param response 基础响应
     * @param callback 回调接口
     */
    private fun <T> handleResponse(response: BaseResponse<T>, callback: NetworkCallback<T>) {
        // Only isSuccess decides the branch; the data check just picks which value is passed to
        // onSuccess.
        if (response.isSuccess) {
            if (response.data != null) {
                callback.onSuccess(response.data)
            } else {
                // 如果 data 为空，但业务码是成功的，返回 Unit
                @Suppress("UNCHECKED_CAST")
                callback.onSuccess(Unit as T)
            }
        } else {
            // The raw status and errorMessage are forwarded unchanged, leaving their
            // interpretation to the callback.
            callback.onFailure(response.status, response.errorMessage)
        }
    }
}
