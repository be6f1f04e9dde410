/*
 * Receives WeChat payment results and passes them on to WechatPayManager. The launching or
 * re-delivered intent goes to the SDK, which calls onResp. Only payment-type responses become a
 * success, cancel or error notice. Every path finishes the activity.
 */
package com.brilator.xgphone.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.brilator.xgphone.R
import com.brilator.xgphone.business.payment.vxpay.WechatPayManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private val api by lazy { WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID") }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        // A null response carries nothing to report, so the activity just closes.
        if (resp == null) {
            finish()
            return
        }
        // 仅关心支付返回
        if (resp.type == 5) {
            // 微信 Resp type 5 即支付结果
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> WechatPayManager.notifyPaySuccess()
                BaseResp.ErrCode.ERR_USER_CANCEL -> WechatPayManager.notifyPayCancel()
                else -> {
                    // The SDK's errStr is preferred; if it is null, the failure string is
                    // formatted with an empty argument.
                    val msg = resp.errStr ?: this.getString(R.string.wechat_pay_failed, "")
                    WechatPayManager.notifyPayError(msg)
                }
            }
            finish()
        } else {
            // Responses of any other type are dropped without notifying the manager.
            finish()
        }
    }
}
