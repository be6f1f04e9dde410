/*
 * Declares the "contact us" page's MVP pair. The presenter loads the contact information, wrapping
 * the load in the loading and error calls, and hands the ContactUsResponse to the view in one
 * call.
 */
package com.brilator.xgphone.contract

import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView
import com.brilator.xgphone.network.response.ContactUsResponse

/**
 * 联系我们页面 MVP 契约接口
 * 定义视图和展示器之间的交互接口
 */
interface ContactUsContract {

    /**
     * 联系我们页面视图接口
     */
    interface View : IBaseView {
        /**
         * 显示联系方式信息
         * @param contactUsResponse 联系方式响应数据
         */
        fun showContactUsInfo(contactUsResponse: ContactUsResponse)

        /**
         * The four IBaseView members are redeclared here without bodies, which makes them abstract
         * in this interface, so each view must implement them.
         */
        override fun showLoading()

        override fun hideLoading()

        override fun showError(error: String)

        override fun showToast(message: String)

        // 获取生命周期作用域（用于协程）
        fun getLifecycleScope(): LifecycleCoroutineScope
    }

    /**
     * 联系我们页面展示器接口
     */
    interface Presenter : IBasePresenter<View> {
        /**
         * 加载联系方式信息
         */
        fun loadContactUsInfo()
    }
}
