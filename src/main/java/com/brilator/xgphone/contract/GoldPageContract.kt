package com.brilator.xgphone.contract

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView
import com.brilator.xgphone.dialog.PaymentMethodDialog
import com.brilator.xgphone.model.GoldPackageItem

/**
 * 金币页面 MVP 契约接口
 */
interface GoldPageContract {

    /**
     * 金币页面视图接口
     */
    interface View : IBaseView {
        /**
         * 更新金币数量显示
         * @param count 金币数量
         */
        fun updateGoldCount(count: Int)

        /**
         * 更新商品列表显示
         * @param packages 套餐项列表
         */
        fun showPackages(packages: List<GoldPackageItem>)

        /**
         * 更新选中状态
         * @param index 选中的位置
         */
        fun updatePackageSelection(index: Int)

        /**
         * 显示确认支付弹窗
         */
        fun showPaymentDialog()

        /**
         * 获取当前 Activity（用于支付）
         */
        fun getActivityOrThrow(): Activity

        // 获取 Context
        fun getContext(): Context

        // 获取生命周期作用域（用于协程）
        fun getLifecycleScope(): LifecycleCoroutineScope
    }

    /**
     * 金币页面展示器接口
     */
    interface Presenter : IBasePresenter<View> {
        /**
         * 加载金币数量
         */
        fun loadGoldCount()

        /**
         * 加载商品列表
         */
        fun loadPackages()

        /**
         * 选择套餐
         * @param index 套餐位置
         */
        fun selectPackage(index: Int)

        /**
         * 处理购买按钮点击
         */
        fun onBuyClicked()

        /**
         * 确认支付方式并调起支付
         * @param method 支付方式
         */
        fun onPaymentConfirmed(method: PaymentMethodDialog.PaymentMethod)

        /**
         * 从服务器刷新用户数据
         */
        fun refreshUserDataFromServer()
    }
}
