/*
 * Declares the help screen's contract: the presenter sets up the page in init and reacts to tab
 * selection, and the view shows the tab at a given index.
 */
package com.brilator.xgphone.contract

import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView

/**
 * 使用帮助页面的MVP契约接口
 */
interface UsageGuideContract {

    interface View : IBaseView {
        /**
         * 显示选中的标签页
         */
        fun showSelectedTab(index: Int)
    }

    interface Presenter : IBasePresenter<View> {
        /**
         * 初始化页面数据
         */
        fun init()

        /**
         * 处理标签页切换
         */
        fun onTabSelected(index: Int)
    }
}
