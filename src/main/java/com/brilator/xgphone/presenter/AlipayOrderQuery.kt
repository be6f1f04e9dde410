/*
 * Queries an Alipay order's payment result by its out-trade number through the presenter's market
 * repository.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.response.alipay.AliPayQueryResponse

suspend fun GoldPagePresenter.queryAlipayOrderResponse(outTradeNo: String): BaseResponse<AliPayQueryResponse> =
    marketRepository.queryAlipayOrder(outTradeNo)
