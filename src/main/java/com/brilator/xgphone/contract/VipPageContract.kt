/*
 * Declares the VIP package screen's contract. The presenter loads packages and tracks the selected
 * index. On a buy tap it asks the view for a payment-method dialog, and the confirmed
 * PaymentMethod comes back through onPaymentConfirmed.
 */
package com.brilator.xgphone.contract

import android.app.Activity
import android.content.Context

import androidx.lifecycle.LifecycleCoroutineScope

import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView
import com.brilator.xgphone.dialog.PaymentMethodDialog
import com.brilator.xgphone.model.VipPackageItem

/**
 * VIP套餐页面的MVP契约接口
 */
interface VipPageContract {

    /**
     * The view hands out a Context, an Activity and a LifecycleCoroutineScope for presenter code
     * that needs them.
     */
    interface View : IBaseView {
        /**
         * 显示套餐列表
         */
        fun showPackages(packages: List<VipPackageItem>)

        /**
         * 更新选中状态
         */
        fun updatePackageSelection(selectedIndex: Int)

        /**
         * 显示支付方式选择弹窗
         */
        fun showPaymentDialog()

        /**
         * 获取Context
         */
        fun getContext(): Context

        /**
         * 获取Activity
         */
        fun getActivityOrThrow(): Activity

        /**
         * 获取LifecycleScope
         */
        fun getLifecycleScope(): LifecycleCoroutineScope
    }

    /**
     * selectPackage and updatePackageSelection both work with an index into the list given to
     * showPackages.
     */
    interface Presenter : IBasePresenter<View> {
        /**
         * 加载套餐数据
         */
        fun loadPackages()

        /**
         * 选中套餐
         */
        fun selectPackage(index: Int)

        /**
         * 处理购买按钮点击
         */
        fun onBuyClicked()

        /**
         * 处理支付方式确认
         */
        fun onPaymentConfirmed(paymentMethod: PaymentMethodDialog.PaymentMethod)
    }
}
