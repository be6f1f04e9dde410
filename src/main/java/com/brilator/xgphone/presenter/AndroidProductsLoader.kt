/*
 * Binds a presenter to a view so one suspend call fetches Android products into that view.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.contract.GoldPageContract

/**
 * 拉取安卓商品列表的辅助。
 */
internal class AndroidProductsLoader(
    private val presenter: GoldPagePresenter,
    private val view: GoldPageContract.View,
) {
    suspend fun run() {
        presenter.fetchAndroidProducts(view)
    }
}
