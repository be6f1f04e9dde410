/*
 * Starts WeChat payments and routes their outcome back to one stored callback. init must run
 * first: it creates and registers the shared IWXAPI that every other method reads, and without it
 * both pay methods report the init error. pay validates the parameters, signs the prepay id on the
 * device and sends a PayReq, while payWithServerSign sends fields the server has already signed.
 * Once a request is sent, the callback stays stored until a notify method fires it and clears it.
 * A failure before sending calls onError at once and clears the callback too.
 */
package com.brilator.xgphone.business.payment.vxpay

import android.content.Context
import com.brilator.xgphone.R
import com.brilator.xgphone.business.payment.vxpay.callback.WechatPayCallback
import com.brilator.xgphone.network.response.vxpay.WechatOrderDataByServer
import com.brilator.xgphone.utils.LogUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付管理器
 */
object WechatPayManager {

    /**
     * Null until init runs; validateAndGetPayParams and payWithServerSign treat null as not
     * initialised.
     */
    private var api: IWXAPI? = null

    /** 当前支付回调，收到支付结果后通知 */
    private var currentCallback: WechatPayCallback? = null

    fun init(context: Context) {
        // The same app id string is also placed in buildPayReq and in the message
        // generateSignParams signs, so the request and its signature carry one value.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
        api?.registerApp("YOUR_WECHAT_APP_ID")
    }

    /**
     * Both checks return false when init has not run.
     */
    fun isWXAppInstalled(): Boolean = api?.isWXAppInstalled ?: false

    fun canPay(): Boolean = api != null && api?.isWXAppInstalled == true

    fun pay(context: Context, params: Map<String, String>, callback: WechatPayCallback) {
        // Stored before validation, so only one payment is tracked; a new call replaces any
        // callback still waiting for an earlier result, and that earlier callback then never hears
        // back.
        currentCallback = callback
        when (val result = validateAndGetPayParams(context, params)) {
            is PayResult.Success -> {
                val req = buildPayReq(result.payParams)
                // True only means the request was handed over; the outcome arrives later through
                // one of the notify methods.
                if (api?.sendReq(req) == true) {
                    // 请求已发出，等待支付结果回调
                } else {
                    callback.onError(context.getString(R.string.wechat_pay_send_failed))
                    currentCallback = null
                }
            }
            is PayResult.Error -> {
                callback.onError(result.message)
                currentCallback = null
            }
            PayResult.NotInstalled -> {
                callback.onError(context.getString(R.string.wechat_pay_not_installed))
                currentCallback = null
            }
            PayResult.NeedInit -> {
                callback.onError(context.getString(R.string.wechat_pay_init_error))
                currentCallback = null
            }
        }
    }

    /**
     * 使用服务端生成的签名调起微信支付
     */
    fun payWithServerSign(context: Context, orderData: WechatOrderDataByServer, callback: WechatPayCallback) {
        currentCallback = callback
        val wxApi = api
        if (wxApi == null) {
            callback.onError(context.getString(R.string.wechat_pay_init_error))
            currentCallback = null
            return
        }
        if (!wxApi.isWXAppInstalled) {
            callback.onError(context.getString(R.string.wechat_pay_not_installed))
            currentCallback = null
            return
        }

        val req = PayReq()
        // Missing server fields become empty strings, except packageValue, which falls back to the
        // same fixed Sign=WXPay used by buildPayReq.
        req.appId = orderData.appId ?: ""
        req.partnerId = orderData.partnerId ?: ""
        req.prepayId = orderData.prepayId ?: ""
        req.packageValue = orderData.packageValue ?: "Sign=WXPay"
        req.nonceStr = orderData.nonceStr ?: ""
        req.timeStamp = orderData.timeStamp ?: ""
        req.sign = orderData.sign ?: ""

        if (wxApi.sendReq(req)) {
            // 请求已发出，等待支付结果回调
        } else {
            callback.onError(context.getString(R.string.wechat_pay_send_failed))
            currentCallback = null
        }
    }

    /**
     * 支付成功回调通知
     */
    fun notifyPaySuccess() {
        // Clearing after notifying makes each result fire at most once; a repeat notification
        // finds no callback and only logs.
        LogUtils.d("WechatPay", "notifyPaySuccess, callback=$currentCallback")
        currentCallback?.onSuccess()
        currentCallback = null
    }

    /**
     * 支付取消回调通知
     */
    fun notifyPayCancel() {
        LogUtils.d("WechatPay", "notifyPayCancel, callback=$currentCallback")
        currentCallback?.onCancel()
        currentCallback = null
    }

    /**
     * 支付失败回调通知
     */
    fun notifyPayError(message: String) {
        LogUtils.d("WechatPay", "notifyPayError, message=$message, callback=$currentCallback")
        currentCallback?.onError(message)
        currentCallback = null
    }

    /**
     * 封装支付参数
     */
    private data class PayParams(
        val prepayId: String,
        val signParams: SignParams
    )

    /**
     * 封装签名参数
     */
    private data class SignParams(
        val nonceStr: String,
        val timeStamp: String,
        val sign: String
    )

    /**
     * 支付参数验证结果
     */
    private sealed class PayResult {
        data class Success(val payParams: PayParams) : PayResult()
        data class Error(val message: String) : PayResult()
        data object NeedInit : PayResult()
        data object NotInstalled : PayResult()
    }

    private fun validateAndGetPayParams(
        context: Context,
        params: Map<String, String>
    ): PayResult {
        // Order matters: canPay is also false when api is null, so checking api first is what
        // makes a missing init report NeedInit rather than NotInstalled.
        if (api == null) return PayResult.NeedInit
        if (!canPay()) return PayResult.NotInstalled
        
        // A missing key and an empty value are treated alike and both give the send-failed error.
        val prepayId = params["prepayId"].orEmpty()
        if (prepayId.isEmpty()) {
            return PayResult.Error(context.getString(R.string.wechat_pay_send_failed))
        }
        
        // A signing failure reuses the send-failed message, so the caller cannot tell it apart
        // from a missing prepay id.
        val signParams = generateSignParams(prepayId)
            ?: return PayResult.Error(context.getString(R.string.wechat_pay_send_failed))
        
        return PayResult.Success(
            PayParams(
                prepayId = prepayId,
                signParams = signParams
            )
        )
    }

    /**
     * Only prepayId and the three signing values vary per request; appId, partnerId and
     * packageValue are fixed.
     */
    private fun buildPayReq(payParams: PayParams): PayReq {
        return PayReq().apply {
            appId = "YOUR_WECHAT_APP_ID"
            partnerId = "YOUR_WECHAT_PARTNER_ID"
            prepayId = payParams.prepayId
            packageValue = "Sign=WXPay"
            nonceStr = payParams.signParams.nonceStr
            timeStamp = payParams.signParams.timeStamp
            sign = payParams.signParams.sign
        }
    }

    private fun generateSignParams(prepayId: String): SignParams? {
        // The nonce is a random UUID with dashes removed, upper-cased to 32 characters; the
        // timestamp is whole seconds, e.g. 12345678 ms gives "12345".
        val nonceStr = WechatSignUtils.generateNonceStr()
        val timeStamp = WechatSignUtils.generateTimeStamp()
        // The signed message is appId, timeStamp, nonceStr and prepayId, each followed by a
        // newline, so the same nonce and timestamp must go into the request, which is why
        // SignParams keeps them.
        val sign = WechatSignUtils.generateSign(
            "YOUR_WECHAT_APP_ID",
            timeStamp,
            nonceStr,
            prepayId,
            "YOUR_RSA_PRIVATE_KEY"
        )
        // signWithRSA turns every exception into an empty string, so an empty sign is the only
        // failure signal here.
        return if (sign.isNotEmpty()) {
            SignParams(nonceStr, timeStamp, sign)
        } else {
            null
        }
    }
}
