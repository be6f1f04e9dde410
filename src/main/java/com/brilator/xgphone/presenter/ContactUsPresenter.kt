/*
 * Shows customer-service contact details taken only from the locally cached market settings, with
 * no network request. It maps the cached contact block into the ContactUsResponse the view
 * expects. If the cache or its contact block is missing, the view gets an error toast instead.
 */
package com.brilator.xgphone.presenter

import android.content.Context
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.contract.ContactUsContract
import com.brilator.xgphone.network.response.ContactUsResponse
import com.brilator.xgphone.repository.WelfareRepository
import com.brilator.xgphone.utils.LogUtils

/**
 * 客服信息 Presenter 实现
 * 从缓存的 /market/setting-v2 数据中读取客服信息
 */
class ContactUsPresenter(
    private val context: Context
) : BasePresenter<ContactUsContract.View>(), ContactUsContract.Presenter {

    private val welfareRepository = WelfareRepository()

    override fun loadContactUsInfo() {
        checkViewAttached { view ->
            // 从 /market/setting-v2 接口缓存中读取客服信息
            val contactUsFromCache = welfareRepository.getCachedMarketSettingV2()?.contactUs
            // A null settings cache and a null contactUs block both land in the else branch.
            if (contactUsFromCache != null) {
                // Fields are passed by position, so their order must match the ContactUsResponse
                // constructor; the two trailing arguments are always null here.
                val mappedInfo = ContactUsResponse(
                    contactUsFromCache.wxName,
                    contactUsFromCache.wxPortraitUrl,
                    contactUsFromCache.wxQrcodeUrl,
                    contactUsFromCache.wxQrcodeInfo,
                    contactUsFromCache.wxServiceTime,
                    contactUsFromCache.email,
                    null,
                    null
                )
                view.showContactUsInfo(mappedInfo)
                LogUtils.d("ContactUsPresenter", "从 /market/setting-v2 缓存读取联系我们信息")
            } else {
                LogUtils.w("ContactUsPresenter", "缓存中没有联系我们信息")
                view.showToast(context.getString(R.string.error_contact_us_empty))
            }
        }
    }
}
