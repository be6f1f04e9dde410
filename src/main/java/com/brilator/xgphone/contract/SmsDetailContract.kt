package com.brilator.xgphone.contract

import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView

/**
 * 短信详情页面 MVP 契约接口。
 * 定义视图层和展示层之间的交互方法。
 */
interface SmsDetailContract {
    /**
     * 短信详情页面视图层。
     */
    interface View : IBaseView {
        /**
         * 设置短信标题。
         * @param title 标题文本
         */
        fun setTitle(title: String)

        /**
         * 设置短信内容。
         * @param content 内容文本
         */
        fun setContent(content: String)

        /**
         * 设置短信日期。
         * @param date 日期文本
         */
        fun setDate(date: String)

        /** 获取生命周期协程作用域 */
        fun getLifecycleScope(): LifecycleCoroutineScope
    }

    /**
     * 短信详情页面展示层。
     */
    interface Presenter : IBasePresenter<View> {
        /**
         * 加载短信详情。
         * @param id 短信 ID
         */
        fun loadSmsDetail(id: Int)

        /**
         * 设置联系人信息。
         * @param contactName 联系人名称
         * @param phoneNumber 联系人电话
         */
        fun setContactInfo(contactName: String?, phoneNumber: String?)
    }
}
