/*
 * Fetches talk-system business info in a coroutine on the caller's scope and passes it to an
 * optional callback. checkTalkSystemInfo returns at once. Inside the launched coroutine it skips
 * the request when there is no network and builds a repository through repositoryProvider, which
 * by default creates a new TalkSystemInfoRepository on each call. The callback runs only for a
 * successful response with non-null data, and every other outcome, including exceptions, is only
 * logged.
 */
package com.brilator.xgphone.business.talk

import android.app.Activity

import com.brilator.xgphone.network.response.app.TalkSystemInfoData
import com.brilator.xgphone.repository.TalkSystemInfoRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.NetworkUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 对话系统信息管理器
 * 负责检查业务信息
 */
class TalkSystemInfoManager(
    private val repositoryProvider: (Activity) -> TalkSystemInfoRepository = { activity ->
        TalkSystemInfoRepository(activity)
    }
) {
    
    /**
     * 检查对话系统信息
     *
     * @param activity 调用Activity
     * @param scope 协程作用域
     * @param onInfoReceived 获取到业务信息后的回调
     */
    fun checkTalkSystemInfo(
        activity: Activity,
        scope: CoroutineScope,
        onInfoReceived: ((TalkSystemInfoData) -> Unit)? = null
    ) {
        // The callback runs inside this coroutine, so the scope's dispatcher decides its thread.
        scope.launch {
            try {
                // 检查网络
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    LogUtils.i("TalkSystemInfoManager skip - no network")
                    return@launch
                }

                // 获取业务信息
                val repository = repositoryProvider(activity)
                val response = repository.getTalkSystemInfo()

                // A successful status with null data counts as no info. The log shows at most the
                // first 50 characters of content.
                if (response.isSuccess && response.data != null) {
                    LogUtils.i("TalkSystemInfoManager - business info received: content=${response.data.content?.take(50)}")
                    onInfoReceived?.invoke(response.data)
                } else {
                    LogUtils.i("TalkSystemInfoManager - no business info available: status=${response.status}, error=${response.error}")
                }
            } catch (e: Exception) {
                // Exceptions from the network check, the repository or the callback end here, and
                // the caller gets no signal.
                LogUtils.error(e, "TalkSystemInfoManager exception")
            }
        }
    }
}
