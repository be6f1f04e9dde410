package com.brilator.xgphone.contract

import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView
import com.brilator.xgphone.model.GuidePage

/**
 * 引导页 MVP 契约接口
 * 定义视图和展示器之间的交互接口
 */
interface GuideContract {

    /**
     * 引导页视图接口
     */
    interface View : IBaseView {
        /**
         * 显示继续按钮
         * @param isVisible 是否可见
         */
        fun showContinueButton(isVisible: Boolean)

        /**
         * 更新指示器状态
         * @param position 当前页面位置
         */
        fun updateIndicators(position: Int)

        /**
         * 导航到信件页面
         */
        fun navigateToLetter()
    }

    /**
     * 引导页展示器接口
     */
    interface Presenter : IBasePresenter<View> {
        /**
         * 获取引导页数据
         * @return 引导页数据列表
         */
        fun getGuidePages(): List<GuidePage>

        /**
         * 处理页面选择事件
         * @param position 选中的位置
         */
        fun onPageSelected(position: Int)

        /**
         * 处理继续按钮点击
         */
        fun onContinueClicked()
    }
}
