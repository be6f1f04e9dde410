package com.brilator.xgphone.contract

import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView

/**
 * 账号迁移引导页 MVP 契约接口
 * 定义视图和展示器之间的交互接口
 */
interface AccountMigrationContract {

    /**
     * 账号迁移引导页视图接口
     */
    interface View : IBaseView {
        /**
         * 显示标题
         * @param title 标题文本
         */
        fun showTitle(title: String)

        /**
         * 显示内容文本
         * @param content 内容文本
         * @param colorSpans 颜色区域列表（用于高亮显示）
         */
        fun showContent(content: String, colorSpans: List<ContentColorSpan>?)

        /**
         * 打开迁移服务链接
         * @param url 链接地址
         */
        fun openMigrationUrl(url: String)

        /**
         * 继续访问应用
         */
        fun continueToApp()
    }

    /**
     * 账号迁移引导页展示器接口
     */
    interface Presenter : IBasePresenter<View> {
        /**
         * 初始化页面数据
         */
        fun init()

        /**
         * 处理立即迁移按钮点击
         */
        fun onMigrateClicked()

        /**
         * 处理稍后再说按钮点击
         */
        fun onLaterClicked()
    }

    /**
     * 内容颜色Span数据模型
     * 用于在 View 层显示高亮内容
     */
    data class ContentColorSpan(
        val text: String,
        val color: String
    )
}
