/*
 * Opens an agreement page by starting AgreementWebActivity with the page's URL and a localized
 * title as intent extras. The three named helpers each pair an AgreementUrls constant with its
 * string resource and hand both to openAgreement.
 */
package com.brilator.xgphone.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.phone.other.AgreementWebActivity

/**
 * 打开协议页面（AgreementUrls → AgreementWebActivity）
 */
object AgreementNavigator {

    fun openUserAgreement(context: Context) {
        openAgreement(context, AgreementUrls.USER_AGREEMENT, context.getString(R.string.agreement_user))
    }

    fun openPrivacyPolicy(context: Context) {
        openAgreement(context, AgreementUrls.PRIVACY_POLICY, context.getString(R.string.agreement_privacy))
    }

    fun openSubscribeAgreement(context: Context) {
        openAgreement(context, AgreementUrls.SUBSCRIBE_AGREEMENT, context.getString(R.string.agreement_subscribe))
    }

    /**
     * Works from any Context. The url and title are passed on as given, so the web screen receives
     * exactly what the caller supplies under EXTRA_URL and EXTRA_TITLE.
     */
    fun openAgreement(context: Context, url: String, title: String) {
        val intent = Intent(context, AgreementWebActivity::class.java)
            .putExtra(AgreementWebActivity.EXTRA_URL, url)
            .putExtra(AgreementWebActivity.EXTRA_TITLE, title)
        // A non-Activity context needs a new task to start an Activity.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
