/*
 * Collects feedback text, an optional contact and up to four picked image URIs, and submits them
 * through the repositories. It keeps the view's submit button, image count and preview in step
 * with that state. Picks flow into the private images list. onSubmit uploads that list first when
 * it is non-empty, and only on upload success passes the returned URLs to
 * submitFeedbackWithImageUrls; otherwise it submits at once with an empty list. The isSubmitting
 * flag is shared by every callback and blocks a second submit until the upload or submit ends.
 * Both repositories are created lazily on the first submit because they need the view's Context.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.contract.FeedbackContract
import com.brilator.xgphone.network.callback.NetworkCallback
import com.brilator.xgphone.network.request.feedback.FeedbackRequest
import com.brilator.xgphone.repository.FeedbackRepository
import com.brilator.xgphone.repository.UploadRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.NetworkUtils

/**
 * 意见反馈Presenter
 * 【实现说明】
 * 1. 使用FeedbackRepository调用提交反馈API
 * 2. 图片上传使用UploadRepository
 * 3. 支持最多4张图片选择
 */
class FeedbackPresenter : BasePresenter<FeedbackContract.View>(), FeedbackContract.Presenter {

    private var repository: FeedbackRepository? = null
    private var uploadRepository: UploadRepository? = null
    /**
     * Picked image URIs in pick order, without duplicates and at most four entries; this list is
     * what onSubmit uploads.
     */
    private val images = mutableListOf<String>()

    /**
     * Set only after the network check passes, and cleared in each final callback of the upload or
     * the submit; while it is true, onSubmit returns at once.
     */
    private var isSubmitting = false

    override fun init() {
        // Submit starts disabled because the content is empty until onContentChanged reports
        // otherwise.
        checkViewAttached { view ->
            view.setSubmitEnabled(false)
            view.updateImageCount(0)
        }
    }

    override fun onContentChanged(content: String) {
        // Whitespace-only content keeps submit disabled, so "  " gives false.
        checkViewAttached { view ->
            view.setSubmitEnabled(content.isNotBlank())
        }
    }

    override fun onSelectImage() {
    }

    override fun onSelectImages(imagesList: List<String>) {
        // 添加选择的图片（最多4张）
        val remainingSlots = 4 - images.size
        // Drops URIs already held, then keeps only as many as there are free slots: holding 3 and
        // picking [a, b] with a already held leaves [b], and take(1) keeps b, giving 4.
        val newImages = imagesList.filter { !images.contains(it) }.take(remainingSlots)
        images.addAll(newImages)
        
        // toList hands the view a snapshot, so later edits to images do not change the list it
        // shows.
        checkViewAttached { view ->
            // 更新图片数量显示
            view.updateImageCount(images.size)
            // 显示选中的图片
            view.showSelectedImages(images.toList())
        }
    }

    override fun onSubmit(content: String, contact: String, images: List<String>) {
        // A tap while an upload or submit is in flight is ignored.
        if (isSubmitting) return
        
        checkViewAttached { view ->
            // 检查网络
            if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
                // Returns before isSubmitting is set, so the user can tap again once back online.
                view.showToast(view.getContext().getString(R.string.error_check_network_retry))
                return@checkViewAttached
            }
            
            // 初始化仓库
            if (repository == null) {
                repository = FeedbackRepository(view.getContext())
            }
            if (uploadRepository == null) {
                uploadRepository = UploadRepository(view.getContext())
            }
            
            // Local vals are needed because the mutable fields cannot be smart-cast; both were
            // assigned just above.
            val repo = repository ?: return@checkViewAttached
            val uploader = uploadRepository ?: return@checkViewAttached
            
            isSubmitting = true
            view.showLoading()
            
            // 如果有图片，先上传
            if (this.images.isNotEmpty()) {
                LogUtils.d("FeedbackPresenter: 开始上传图片，共 ${this.images.size} 张")
                // Uploads in the view's lifecycle scope with the "image" type argument, and moves
                // on to the submit only from onSuccess.
                uploader.uploadFiles(
                    this.images.toList(),
                    "image",
                    view.getLifecycleScope(),
                    object : NetworkCallback<List<String>> {
                        override fun onSuccess(uploadedUrls: List<String>) {
                            LogUtils.success("FeedbackPresenter: 图片上传成功，共 ${uploadedUrls.size} 张")
                            submitFeedbackWithImageUrls(repo, view, content, contact, uploadedUrls)
                        }

                        // Both upload error paths reset isSubmitting and hide loading, so the form
                        // can be sent again.
                        override fun onFailure(errorCode: Int?, errorMessage: String) {
                            isSubmitting = false
                            view.hideLoading()
                            LogUtils.e("FeedbackPresenter: 图片上传失败: $errorMessage")
                            view.showSubmitError(view.getContext().getString(R.string.error_feedback_image_upload_failed, errorMessage))
                        }

                        override fun onError(throwable: Throwable) {
                            isSubmitting = false
                            view.hideLoading()
                            LogUtils.e(throwable, "FeedbackPresenter: 图片上传异常")
                            view.showSubmitError(view.getContext().getString(R.string.error_feedback_image_upload_error))
                        }
                    }
                )
            } else {
                // 没有图片，直接提交反馈
                submitFeedbackWithImageUrls(repo, view, content, contact, emptyList())
            }
        }
    }
    
    /**
     * 提交反馈（带图片URL列表）
     */
    private fun submitFeedbackWithImageUrls(
        repo: FeedbackRepository,
        view: FeedbackContract.View,
        content: String,
        contact: String,
        imageUrls: List<String>
    ) {
        // A blank contact is sent as null rather than as text, so "  " becomes null.
        val request = FeedbackRequest(
            contact.takeIf { it.isNotBlank() },
            content,
            imageUrls
        )
        
        repo.submitFeedback(
            view.getLifecycleScope(),
            request,
            object : NetworkCallback<Unit> {
                override fun onSuccess(data: Unit) {
                    isSubmitting = false
                    view.hideLoading()
                    view.showSubmitSuccess()
                }

                override fun onFailure(errorCode: Int?, errorMessage: String) {
                    isSubmitting = false
                    view.hideLoading()
                    // With an empty server message a generic string is shown instead of a format
                    // string with nothing to insert.
                    if (errorMessage.isBlank()) {
                        view.showSubmitError(view.getContext().getString(R.string.error_submit_failed))
                    } else {
                        view.showSubmitError(view.getContext().getString(R.string.error_feedback_submit_failed, errorMessage))
                    }
                }

                override fun onError(throwable: Throwable) {
                    isSubmitting = false
                    view.hideLoading()
                    LogUtils.e("FeedbackPresenter", "提交反馈异常: ${throwable.message}")
                    view.showSubmitError(view.getContext().getString(R.string.error_network_retry))
                }
            }
        )
    }

    override fun onRemoveImage(uri: String) {
        // The view is refreshed only when the URI was in the list, so removing an unknown URI does
        // nothing; a removed entry frees a slot for onSelectImages.
        if (images.remove(uri)) {
            checkViewAttached { view ->
                view.updateImageCount(images.size)
                view.showSelectedImages(images.toList())
            }
        }
    }
}
