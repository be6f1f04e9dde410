/*
 * Fetches contact-us info from the API inside a caller-supplied lifecycle scope and reports the
 * result through a NetworkCallback. getContactUs runs the request and passes the response to
 * handleResponse, which sends failures and empty bodies to onFailure; exceptions thrown by the
 * request go to onError. For a ContactUsResponse body, handleResponse starts a second coroutine in
 * the same scope. That coroutine downloads the portrait and QR code images in parallel, records
 * their local paths on a copy, saves it to MMKV and only then calls onSuccess, so the callback
 * always fires after caching.
 */
package com.brilator.xgphone.repository

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.network.callback.NetworkCallback
import com.brilator.xgphone.network.factory.ApiFactory
import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.response.ContactUsResponse
import com.brilator.xgphone.utils.ImageUtils
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ContactUsRepository(
    private val context: Context
) {
    /**
     * Resolved on first use, so ApiFactory is not touched until the first request.
     */
    private val contactUsApi by lazy { ApiFactory.contactUsApi }

    /**
     * 获取联系我们信息
     * @param lifecycleScope 用于后台下载图片的协程作用域
     */
    fun getContactUs(
        lifecycleScope: LifecycleCoroutineScope,
        callback: NetworkCallback<ContactUsResponse>
    ) {
        // The request and its callback are bound to this scope, so they stop once the owning
        // lifecycle is destroyed.
        lifecycleScope.launch {
            try {
                LogUtils.network("ContactUsRepository", "准备获取联系我们信息")
                val response = contactUsApi.getContactUs()
                LogUtils.network("ContactUsRepository", "收到联系我们响应: status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess}")
                // For a ContactUsResponse body this returns right away, and the callback fires
                // later from the nested download coroutine.
                handleResponse(response, callback, lifecycleScope)
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }

    private fun <T : Any> handleResponse(
        response: BaseResponse<T>,
        callback: NetworkCallback<T>,
        lifecycleScope: LifecycleCoroutineScope
    ) {
        // A failed status and a success with a null body both end in onFailure, never in onError.
        if (response.isSuccess) {
            val data = response.data
            if (data != null) {
                // Only ContactUsResponse bodies get image caching; any other type goes straight to
                // onSuccess.
                if (data is ContactUsResponse) {
                    // 在后台下载图片,不阻塞UI
                    lifecycleScope.launch {
                        try {
                            // 并行下载头像和二维码
                            val avatarDeferred = async {
                                // A null URL skips the download, and the deferred then yields null
                                // for that image.
                                data.wxPortraitUrl?.let { url ->
                                    ImageUtils.downloadAndCacheImage(
                                        context,
                                        url,
                                        "avatar_${System.currentTimeMillis()}"
                                    )
                                }
                            }
                            
                            val qrcodeDeferred = async {
                                data.wxQrcodeUrl?.let { url ->
                                    ImageUtils.downloadAndCacheImage(
                                        context,
                                        url,
                                        "qrcode_${System.currentTimeMillis()}"
                                    )
                                }
                            }
                            
                            // 等待下载完成
                            val localAvatarPath = avatarDeferred.await()
                            val localQrcodePath = qrcodeDeferred.await()
                            
                            // 更新数据模型
                            val updatedData = if (localAvatarPath != null || localQrcodePath != null) {
                                // A failed or skipped image keeps its previous local path; e.g. a
                                // saved avatar with a null QR URL gives a new localWxPortraitPath
                                // and keeps the old localWxQrcodePath.
                                val copied = data.copy(
                                    localWxPortraitPath = localAvatarPath ?: data.localWxPortraitPath,
                                    localWxQrcodePath = localQrcodePath ?: data.localWxQrcodePath
                                )
                                LogUtils.network("ContactUsRepository", "图片下载完成，头像: ${localAvatarPath != null}, 二维码: ${localQrcodePath != null}")
                                copied
                            } else {
                                data
                            }
                            
                            // 保存更新后的数据到MMKV缓存
                            MMKVUtils.saveContactUsInfo(updatedData)
                            LogUtils.network("ContactUsRepository", "联系我们信息已保存到缓存")
                            
                            // 回调更新后的数据,用于UI显示
                            callback.onSuccess(updatedData as T)
                        } catch (e: Exception) {
                            // Rethrown so that cancelling the scope is not treated as a download
                            // failure that would still write the cache and call back.
                            if (e is CancellationException) throw e
                            LogUtils.e("ContactUsRepository", "图片下载失败: ${e.message}")
                            // 图片下载失败不影响数据展示,保存原始数据
                            MMKVUtils.saveContactUsInfo(data)
                            LogUtils.network("ContactUsRepository", "联系我们信息已保存到缓存（无图片）")
                            callback.onSuccess(data)
                        }
                    }
                } else {
                    callback.onSuccess(data)
                }
            } else {
                // A successful response without a body goes to onFailure with the status and message.
                callback.onFailure(response.status, response.errorMessage)
            }
        } else {
            callback.onFailure(response.status, response.errorMessage)
        }
    }
}
