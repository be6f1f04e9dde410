/*
 * Asks the presenter's market repository to create an Alipay order from the selected package's id,
 * returning the nullable response unchanged to the suspending caller.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.model.GoldPackageItem
import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.response.alipay.AliPayCreateResponse

/**
 * GoldPagePresenter 内嵌的支付宝创建订单请求
 */
internal suspend fun requestAlipayOrder(
    presenter: GoldPagePresenter,
    selectedPackage: GoldPackageItem,
): BaseResponse<AliPayCreateResponse>? {
    return presenter.marketRepository.createAlipayOrder(selectedPackage.id)
}
