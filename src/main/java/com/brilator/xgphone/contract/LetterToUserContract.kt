package com.brilator.xgphone.contract

import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView

/**
 * 给用户的信 MVP 契约接口
 * 定义视图和展示器之间的交互接口
 */
interface LetterToUserContract {

    /**
     * 给用户的信视图接口
     */
    interface View : IBaseView {
        /**
         * 跳转到登录页面
         */
        fun navigateToLogin()

        /**
         * 跳转到主页面
         */
        fun navigateToMain()
    }

    /**
     * 给用户的信展示器接口
     */
    interface Presenter : IBasePresenter<View> {
        /**
         * 处理进入应用按钮点击
         * 跳转到对应页面
         */
        fun onEnterAppClicked()
    }
}
