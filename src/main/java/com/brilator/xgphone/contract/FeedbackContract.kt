package com.brilator.xgphone.contract

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView

/**
 * 反馈页面 MVP 契约接口
 * 定义视图和展示器之间的交互接口
 */
interface FeedbackContract {

    /**
     * 反馈页面视图接口
     */
    interface View : IBaseView {
        /**
         * 更新已选图片数量显示
         * @param count 当前已选图片数量
         */
        fun updateImageCount(count: Int)

        /**
         * 显示已选择的图片路径列表
         * @param images 图片路径列表
         */
        fun showSelectedImages(images: List<String>)

        /**
         * 提交成功提示
         */
        fun showSubmitSuccess()

        /**
         * 提交失败提示
         * @param message 错误消息
         */
        fun showSubmitError(message: String)

        /**
         * 启用提交按钮
         * @param enabled 是否启用
         */
        fun setSubmitEnabled(enabled: Boolean)

        // 获取 Context
        fun getContext(): Context

        // 获取生命周期作用域（用于协程）
        fun getLifecycleScope(): LifecycleCoroutineScope
    }

    /**
     * 反馈页面展示器接口
     */
    interface Presenter : IBasePresenter<View> {
        /**
         * 初始化页面
         */
        fun init()

        /**
         * 处理选择图片
         */
        fun onSelectImage()

        /**
         * 处理选择图片
         * @param images 选择的图片列表
         */
        fun onSelectImages(images: List<String>)

        /**
         * 处理删除图片
         * @param uri 图片URI
         */
        fun onRemoveImage(uri:String)

        /**
         * 处理提交反馈
         * @param content 反馈内容
         * @param contact 联系方式
         * @param images 图片URI列表
         */
        fun onSubmit(content: String, contact: String, images: List<String>)

        /**
         * 处理内容变化
         * @param content 反馈内容
         */
        fun onContentChanged(content: String)
    }
}
