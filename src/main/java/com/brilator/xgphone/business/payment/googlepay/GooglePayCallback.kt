package com.brilator.xgphone.business.payment.googlepay

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

/**
 * Google Play 支付回调
 *
 * 1. [onBillingConnected] - Billing 服务连接成功
 * 2. [onBillingNotAvailable] - Billing 服务不可用
 * 3. [onProductDetails] - 查询到商品详情成功（用于 UI 展示价格/文案等）
 * 4. [onProductNotFound] - 商品 productId 未找到
 * 5. [onCanceled] - 支付被取消
 * 6. [onError] - 支付过程发生错误（含错误码与错误信息）
 * 7. [onPending] - 支付处理中
 * 8. [onSuccess] - 支付成功
 * 9. [onRestoreSuccess] - 恢复购买成功，返回购买列表
 */
interface GooglePayCallback {
    
    /**
     * Billing服务连接成功回调
     */
    fun onBillingConnected()
    
    /**
     * Billing服务不可用回调
     * @param message 错误信息/期望展示的提示语
     *
     * 不可用原因示例：
     * - 无 Google Play 服务
     * - Billing 连接失败
     */
    fun onBillingNotAvailable(message: String)
    
    /**
     * 商品详情查询成功回调
     * @param productDetails 查询到的商品详情
     * @param offerToken 购买时使用的优惠令牌
     *
     * 商品信息包含：
     * - 商品ID
     * - 商品名称
     * - 商品描述
     * - 商品价格
     * - 等其他信息
     */
    fun onProductDetails(productDetails: ProductDetails, offerToken: String?)
    
    /**
     * 商品未找到回调
     * @param productId 商品ID
     *
     * 可能的原因：
     * - 商品未在Google Play Console配置
     * - 商品状态不是已发布
     */
    fun onProductNotFound(productId: String)
    
    /**
     * 恢复购买成功回调
     * @param purchases 查询到的购买列表
     */
    fun onRestoreSuccess(purchases: List<Purchase>)
    
    /**
     * 支付成功回调
     * @param purchase Google 返回的购买对象
     * @param productId 当前购买的 productId（便于外部做对账/提示）
     *
     * 购买对象包含：
     * - 订单号（orderId）
     * - 购买时间（purchaseTime）
     * - 购买状态
     * - 购买令牌（purchaseToken）
     * - 等其他信息
     */
    fun onSuccess(purchase: Purchase, productId: String)
    
    /**
     * 支付错误回调
     * @param error 失败原因
     * @param code 错误码
     */
    fun onError(error: String, code: Int)
    
    /**
     * 支付取消回调
     */
    fun onCanceled()
    
    /**
     * 支付处理中回调
     * @param purchase Google 返回的 purchase（待确认状态）
     *
     * 可能场景：
     * - 银行卡支付处理中
     * - 运营商账单支付处理中
     */
    fun onPending(purchase: Purchase)
}
