/*
 * Uploads files named by URI strings to the server as multipart requests, either one file or a
 * list of files in parallel, and reports the outcome through a NetworkCallback. Both entry points
 * launch into one shared uploadScope built on Dispatchers.IO with a SupervisorJob. A failing
 * upload therefore does not cancel other uploads in that scope, and the work is not tied to the
 * caller's lifecycle, since the lifecycleScope parameters are ignored. Each upload reads the
 * bytes, falls back to a generated name and a generic MIME type when these can't be resolved, and
 * sends a "file" part plus an optional plain-text type part to UploadApi. Callbacks run on the IO
 * dispatcher, so callers that touch UI must switch threads themselves.
 */
package com.brilator.xgphone.repository

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.R
import com.brilator.xgphone.network.api.UploadApi
import com.brilator.xgphone.network.callback.NetworkCallback
import com.brilator.xgphone.network.factory.ApiFactory
import com.brilator.xgphone.utils.FileReadUtils
import com.brilator.xgphone.utils.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 文件上传Repository
 */
class UploadRepository(private val context: Context) {

    /**
     * The API instance is created on first use, so constructing the repository does not touch
     * ApiFactory until an upload actually starts.
     */
    private val uploadApi: UploadApi by lazy {
        ApiFactory.getApi(UploadApi::class.java)
    }

    // 文件上传专用协程作用域，不跟随页面生命周期，确保后台也能正常上传
    // 使用SupervisorJob防止单个任务失败影响其他任务
    private val uploadScope = CoroutineScope(kotlinx.coroutines.Dispatchers.IO + kotlinx.coroutines.SupervisorJob())

    /**
     * 上传文件
     * @param lifecycleScope 未使用，上传始终在独立的上传作用域中执行
     */
    fun uploadFile(
        fileUriString: String,
        type: String? = null,
        lifecycleScope: LifecycleCoroutineScope? = null,
        callback: NetworkCallback<String>
    ) {
        // Returns at once; reading, the request and the callback all happen later inside
        // uploadScope.
        uploadScope.launch {
            try {
                LogUtils.network("UploadRepository", "准备上传文件: uri=$fileUriString, type=$type")
                
                // 在IO线程中读取文件内容
                val fileBytes = withContext(kotlinx.coroutines.Dispatchers.IO) {
                    FileReadUtils.readFileBytesFromUri(context, fileUriString)
                }
                
                // A null result means the URI could not be read; it is reported as onFailure with
                // no status code rather than as onError.
                if (fileBytes == null) {
                    val errorMsg = context.getString(R.string.error_upload_file_read_failed)
                    callback.onFailure(null, errorMsg)
                    return@launch
                }

                // 获取文件名
                val fileName = withContext(kotlinx.coroutines.Dispatchers.IO) {
                    // When no name resolves, the part is named "file_" followed by the current
                    // epoch milliseconds.
                    FileReadUtils.getFileNameFromUri(context, fileUriString)
                } ?: "file_${System.currentTimeMillis()}"

                // 获取MIME类型
                val mimeType = FileReadUtils.getMimeTypeFromUri(context, fileUriString) 
                    ?: "application/octet-stream"

                // 创建RequestBody
                val requestBody = fileBytes.toRequestBody(mimeType.toMediaTypeOrNull())
                
                // 创建MultipartBody.Part
                val filePart = MultipartBody.Part.createFormData(
                    name = "file",
                    filename = fileName,
                    body = requestBody
                )

                // 创建type参数（如果需要）
                val typeBody = type?.toRequestBody("text/plain".toMediaTypeOrNull())

                // 上传文件
                val response = uploadApi.uploadFile(filePart, typeBody)
                
                LogUtils.network("UploadRepository", "文件上传响应: status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess()}")
                
                // Success needs both the success flag and a non-null data field; a successful
                // status with null data still goes to onFailure, carrying the response status.
                if (response.isSuccess() && response.data != null) {
                    val url = response.data
                    LogUtils.success("UploadRepository: 文件上传成功，URL: $url")
                    callback.onSuccess(url)
                } else {
                    val errorMsg = response.getErrorMessage()
                    LogUtils.e("UploadRepository: 文件上传失败: $errorMsg")
                    callback.onFailure(response.status, errorMsg)
                }
            } catch (e: java.util.concurrent.CancellationException) {
                // 协程被取消
                LogUtils.w("UploadRepository: 文件上传被取消")
                // This branch sits ahead of the generic Exception branch, so cancellation is
                // reported via onFailure with a localized message instead of onError. The
                // exception is not rethrown.
                val errorMsg = context.getString(R.string.error_upload_cancelled)
                callback.onFailure(null, errorMsg)
            } catch (e: Exception) {
                // 其他异常（包含网络异常、文件读取异常等）- 打印错误日志
                LogUtils.e(e, "UploadRepository: 文件上传异常")
                // Any other exception from reading, building the body or the network call reaches
                // the caller unchanged through onError.
                callback.onError(e)
            }
        }
    }

    /**
     * 并行批量上传多个文件
     * @param lifecycleScope 未使用，上传始终在独立的上传作用域中执行
     */
    fun uploadFiles(
        fileUriStrings: List<String>,
        type: String? = null,
        lifecycleScope: LifecycleCoroutineScope? = null,
        callback: NetworkCallback<List<String>>
    ) {
        // All per-file uploads run as async children of this one launch, and the callback fires
        // once after every child has finished.
        uploadScope.launch {
            try {
                // An empty list succeeds immediately with an empty result and makes no network
                // call.
                if (fileUriStrings.isEmpty()) {
                    callback.onSuccess(emptyList())
                    return@launch
                }

                LogUtils.network("UploadRepository", "准备并行批量上传文件: count=${fileUriStrings.size}, type=$type")
                
                // 使用async并行上传所有文件
                val uploadTasks = fileUriStrings.mapIndexed { index, uri ->
                    index to async(kotlinx.coroutines.Dispatchers.IO) {
                        // Each task turns its own exceptions into a Result instead of throwing.
                        // This keeps one bad file from cancelling its sibling uploads or the
                        // parent launch, so every file is attempted.
                        try {
                            // The fallback name below appends the index, so unnamed files started
                            // in the same millisecond get distinct names ending in _0 and _1
                            // instead of colliding.
                            LogUtils.d("UploadRepository: 开始上传文件 ${index + 1}/${fileUriStrings.size}: $uri")
                            
                            // 在IO线程中读取文件内容
                            val fileBytes = FileReadUtils.readFileBytesFromUri(context, uri)
                            // An unreadable file yields a failure Result for this index only; the
                            // other uploads continue.
                            if (fileBytes == null) {
                                LogUtils.e("UploadRepository: 无法读取文件: $uri")
                                // 返回失败结果，但不中断其他文件上传
                                return@async Result.failure<String>(Exception(context.getString(R.string.error_upload_file_read_failed)))
                            }

                            // 获取文件名
                            val fileName = FileReadUtils.getFileNameFromUri(context, uri) 
                                ?: "file_${System.currentTimeMillis()}_${index}"

                            // 获取MIME类型
                            val mimeType = FileReadUtils.getMimeTypeFromUri(context, uri) 
                                ?: "application/octet-stream"

                            // 创建RequestBody
                            val requestBody = fileBytes.toRequestBody(mimeType.toMediaTypeOrNull())
                            
                            // 创建MultipartBody.Part
                            val filePart = MultipartBody.Part.createFormData(
                                name = "file",
                                filename = fileName,
                                body = requestBody
                            )

                            // 创建type参数（如果需要）
                            val typeBody = type?.toRequestBody("text/plain".toMediaTypeOrNull())

                            // 上传文件
                            val response = uploadApi.uploadFile(filePart, typeBody)
                            
                            // This uses the same success rule as the single upload: a success flag
                            // with null data counts as a failure.
                            if (response.isSuccess() && response.data != null) {
                                LogUtils.success("UploadRepository: 文件 ${index + 1} 上传成功: ${response.data}")
                                Result.success(response.data)
                            } else {
                                val errorMsg = response.getErrorMessage()
                                LogUtils.e("UploadRepository: 文件 ${index + 1} 上传失败: $errorMsg")
                                Result.failure(Exception(errorMsg))
                            }
                        } catch (e: java.util.concurrent.CancellationException) {
                            // 协程被取消
                            LogUtils.w("UploadRepository: 文件 ${index + 1} 上传被取消")
                            // Cancellation inside a task becomes a failure Result, so it is
                            // reported through the aggregation below rather than the outer catch.
                            Result.failure(Exception(context.getString(R.string.error_upload_cancelled)))
                        } catch (e: Exception) {
                            // 其他异常 - 打印错误日志
                            LogUtils.e(e, "UploadRepository: 文件 ${index + 1} 上传异常")
                            Result.failure(e)
                        }
                    }
                }
                
                // 等待所有任务完成，并按序号排序
                val results = uploadTasks.map { (index, task) -> index to task.await() }
                    .sortedBy { it.first }
                
                // 检查结果：收集成功的URL，记录最后一个失败的错误信息
                val uploadedUrls = mutableListOf<String>()
                // Any single failure fails the whole batch. errorMsg is overwritten on each
                // failure, so it ends up holding the message of the last failed file in input
                // order.
                var hasFailure = false
                var errorMsg: String? = null
                for ((index, result) in results) {
                    // Example: files 1 and 3 succeed and file 2 fails with a null message.
                    // errorMsg becomes error_upload_single_failed formatted with 2, and the two
                    // collected URLs are not delivered.
                    result.fold(
                        onSuccess = { uploadedUrls.add(it) },
                        onFailure = {
                            hasFailure = true
                            errorMsg = it.message
                                ?: context.getString(R.string.error_upload_single_failed, index + 1)
                        }
                    )
                }
                
                // On partial failure, the URLs that did upload are not passed to the caller, only
                // the error text with a null status.
                if (hasFailure) {
                    LogUtils.e("UploadRepository: 批量上传部分失败: $errorMsg")
                    val failedError = errorMsg ?: context.getString(R.string.error_upload_batch_failed)
                    callback.onFailure(null, failedError)
                } else {
                    // 所有文件上传成功，URL列表保持原有顺序
                    LogUtils.success("UploadRepository: 并行批量上传成功，共 ${uploadedUrls.size} 个文件")
                    // Results were collected in index order, so the URL at position i belongs to
                    // fileUriStrings[i].
                    callback.onSuccess(uploadedUrls)
                }
            } catch (e: java.util.concurrent.CancellationException) {
                // 协程被取消
                LogUtils.w("UploadRepository: 批量上传被取消")
                // This catches cancellation of the outer coroutine, for example while it awaits
                // the tasks, and reports it as onFailure.
                val errorMsg = context.getString(R.string.error_upload_cancelled)
                callback.onFailure(null, errorMsg)
            } catch (e: Exception) {
                // 其他异常（包含网络异常、文件读取异常等）- 打印错误日志
                LogUtils.e(e, "UploadRepository: 批量上传异常")
                // Exceptions raised outside the per-file tasks, such as during logging or
                // aggregation, end here and go to onError.
                callback.onError(e)
            }
        }
    }
}
