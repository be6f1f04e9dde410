/*
 * Decides at launch whether to show the agreement dialog or go straight to the main screen, using
 * flags read from MMKV. When the letter-viewed flag is set, it runs the SDK setup chain and then
 * opens MainActivity on a fresh task. Otherwise it builds a styled, partly clickable agreement
 * text and shows it in a dialog that cannot be dismissed by back press or outside touch. Agreeing
 * stores the agreed flag, runs the same setup chain and opens GuideActivity; declining just
 * finishes. The setting-v2 preload and tourist login run in the process lifecycle scope, so they
 * keep running after this activity finishes.
 */
package com.brilator.xgphone.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LineHeightSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.base.BaseActivity
import com.brilator.xgphone.activity.main.MainActivity
import com.brilator.xgphone.application.XgPhoneApplication
import com.brilator.xgphone.business.TouristLoginManager
import com.brilator.xgphone.business.login.LoginCheckHelper
import com.brilator.xgphone.business.umeng.UmengManager
import com.brilator.xgphone.databinding.ActivityLaunchBinding
import com.brilator.xgphone.dialog.CommonDialog1
import com.brilator.xgphone.network.api.MarketApi
import com.brilator.xgphone.network.factory.ApiFactory
import com.brilator.xgphone.network.response.market.MarketSettingData
import com.brilator.xgphone.repository.WelfareRepository
import com.brilator.xgphone.utils.AgreementNavigator
import com.brilator.xgphone.utils.DeviceUtils
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import kotlinx.coroutines.launch

/**
 * 启动页
 * 处理启动逻辑：显示用户协议、检查状态、进行游客登录、跳转到相应页面
 */
class LaunchActivity : BaseActivity() {

    /**
     * Inflated lazily on first access, which happens in onCreate through
     * setContentView(binding.root).
     */
    private val binding: ActivityLaunchBinding by lazy {
        ActivityLaunchBinding.inflate(layoutInflater)
    }

    /**
     * 游客登录管理器
     */
    private val touristLoginManager: TouristLoginManager by lazy {
        // Only constructed when performTouristLoginIfNeeded gets past its logged-in check, so
        // logged-in users never create it.
        TouristLoginManager()
    }

    private val welfareRepository: WelfareRepository by lazy { WelfareRepository() }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 安装启动画面（必须在 super.onCreate 之前调用）
        installSplashScreen()
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The branch is chosen synchronously right after the layout is set, while the splash
        // screen is installed.
        checkAndShowGuideOrAgreement()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 预加载 setting-v2 数据
     * 在启动页提前请求接口，缓存到 MMKV。
     */
    private fun preloadMarketSetting() {
        // The request runs in the process scope: every navigate method ends with finish(), and an
        // activity scope would cancel it.
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            try {
                // Suspend call inside the coroutine; a network failure throws here and lands in
                // the outer catch.
                val resp = ApiFactory.getApi(MarketApi::class.java).getMarketSettingV2()
                // The cache is only rewritten on a successful response with non-null data; on
                // failure the previous cached JSON and timestamp stay as they were.
                if (resp.isSuccess && resp.data != null) {
                    val gson = Gson()
                    // 解析旧缓存取 show
                    var currentShow: Boolean? = null
                    val oldJson = MMKVUtils.getString("market_setting_v2", "")
                    try {
                        // A blank stored string skips parsing; a malformed one is swallowed by the
                        // empty catch, leaving currentShow null.
                        if (oldJson.isNotBlank()) {
                            val old = gson.fromJson(oldJson, MarketSettingData::class.java)
                            currentShow = old?.migrationSetting?.show
                        }
                    } catch (_: Exception) {}
                    val netShow = resp.data.migrationSetting?.show
                    // 写入新缓存
                    val newJson = Gson().toJson(resp.data)
                    // Overwrites the previous cache under the same key; the timestamp below
                    // records the write time in epoch milliseconds.
                    MMKVUtils.putString("market_setting_v2", newJson)
                    MMKVUtils.putLong("market_setting_v2_ts", System.currentTimeMillis())
                    // 写后立即读 MMKV 校验，不一致时记录日志
                    var storedShow: Boolean? = null
                    try {
                        // Reads back what was just written; if parsing fails, storedShow stays
                        // null.
                        val reParsed = gson.fromJson(MMKVUtils.getString("market_setting_v2", ""), MarketSettingData::class.java)
                        storedShow = reParsed?.migrationSetting?.show
                    } catch (_: Exception) {}
                    // Both values are nullable Booleans, so null equals null and logs nothing,
                    // while netShow=true with storedShow=null (for example after a failed
                    // re-parse) logs the mismatch warning.
                    if (storedShow != netShow) {
                        LogUtils.w("AccountMigration", "⚠️ setting-v2 cache write (LaunchActivity) MISMATCH: netShow=$netShow, storedShow=$storedShow (可能被 mock/篡改了)")
                    }
                } else {
                    LogUtils.w("LaunchActivity: setting-v2 预加载失败: ${resp.errorMessage}")
                }
            } catch (e: Exception) {
                // Every exception, network errors included, is only logged, so the preload can
                // never affect navigation.
                LogUtils.e(e, "LaunchActivity: setting-v2 预加载异常")
            }
        }
    }

    private fun initAliyunLoginIfNeeded() {
        // The Aliyun login SDK is only set up for users who are not yet logged in.
        if (MMKVUtils.isLoggedIn()) return
        LoginCheckHelper.initAliyunSdk(this)
    }

    /**
     * 执行游客登录
     * 若用户已登录则跳过游客登录。
     */
    private fun performTouristLoginIfNeeded() {
        if (MMKVUtils.isLoggedIn()) {
            return
        }
        // Passes applicationContext rather than the activity, together with the process scope, so
        // the login outlives this activity. Success needs no action, and a failure is only logged.
        touristLoginManager.performTouristLogin(
            applicationContext,
            ProcessLifecycleOwner.get().lifecycleScope,
            { _ ->
            },
            { errorMsg ->
                // 登录失败不影响应用使用
                LogUtils.warning("LaunchActivity: 游客登录失败: $errorMsg，应用可继续使用")
            }
        )
    }

    /**
     * 检查并显示协议弹窗或跳转到相应页面
     */
    private fun checkAndShowGuideOrAgreement() {
        val hasViewedLetter = MMKVUtils.hasViewedLetter()
        val isLoggedIn = MMKVUtils.isLoggedIn()
        val hasAgreedProtocol = MMKVUtils.hasAgreedProtocol()


        // Only hasViewedLetter selects the branch. If it is true, setup runs and MainActivity
        // opens at once; if it is false, the agreement dialog is shown and no SDK is touched until
        // the user confirms.
        when {
            // 已看过致用户信 → 直接初始化 SDK，跳转主页（含游客登录）
            hasViewedLetter -> {
                initSdkAndTouristLogin()
                navigateToMain()
            }
            // 未看过致用户信 → 显示协议弹窗
            // SDK 的初始化延迟到用户同意协议后
            else -> {
                showUserAgreementDialog()
            }
        }
    }

    /**
     * 初始化 SDK 并执行游客登录
     * 集中处理所有 SDK 初始化
     */
    private fun initSdkAndTouristLogin() {
        // 预加载 setting-v2
        preloadMarketSetting()
        // preInit must come before init on the same UmengManager instance.
        UmengManager.getInstance().preInit(this, "XgPhone", false)
        UmengManager.getInstance().init(this)
        // The OAID is refreshed only when no device id is stored yet.
        if (DeviceUtils.getDeviceId().isEmpty()) {
            DeviceUtils.refreshOaid(this)
        }
        // Order of the chain: the preload is launched first and runs asynchronously, then the
        // synchronous SDK setups, and the tourist login last.
        initAliyunLoginIfNeeded()
        // 初始化微信/Google 支付、Linphone、阿里云实名认证 SDK（同意协议后的首个会话也需要）
        (application as XgPhoneApplication).initPaymentAndCallSdk()
        // 执行游客登录
        performTouristLoginIfNeeded()
    }

    /**
     * 显示用户协议弹窗
     */
    private fun showUserAgreementDialog() {
        // 构建协议内容的SpannableString，实现不同文字的差异化
        val fullText = getString(R.string.agreement_content_full)
        val spannableString = SpannableString(fullText)

        // 主标题：#FF666666，13dp，行高 18.5dp
        val mainTitle = getString(R.string.agreement_keyword_promise)
        // All span ranges below come from indexOf on string resources, so every keyword must
        // appear in agreement_content_full. A missing one gives -1 and a range that makes setSpan
        // throw.
        applyTextStyle(spannableString, 0, fullText.indexOf(mainTitle) + mainTitle.length, 13, "#FF666666", 18.5f)

        // 子标题：#FF999999，12dp，行高 18.5dp
        val subTitle1 = getString(R.string.agreement_keyword_rule1)
        val subTitle2 = getString(R.string.agreement_keyword_rule2)
        // Ends two characters before subTitle2. For example, with subTitle1 at 20 and subTitle2 at
        // 60 the span covers 20..58, leaving those two characters without this style.
        applyTextStyle(
            spannableString,
            fullText.indexOf(subTitle1),
            fullText.indexOf(subTitle2) - 2,
            12,
            "#FF999999",
            18.5f
        )

        val subTitle3 = getString(R.string.agreement_keyword_before_use)
        applyTextStyle(
            spannableString,
            fullText.indexOf(subTitle2),
            fullText.indexOf(subTitle3) - 2,
            12,
            "#FF999999",
            18.5f
        )

        // 普通文字：#FF333333，12dp，行高 18.5dp
        val normalText1 = getString(R.string.agreement_keyword_user_agreement)
        // Covers the text from subTitle3 up to the first character of the user agreement keyword.
        applyTextStyle(spannableString, fullText.indexOf(subTitle3), fullText.indexOf(normalText1), 12, "#FF333333", 18.5f)

        // 用户协议：可点击，#FF027AFF，12dp，加粗；其后一个字符为普通文字
        val userAgreementStart = fullText.indexOf(normalText1)
        val userAgreementEnd = userAgreementStart + normalText1.length
        applyClickableLink(spannableString, userAgreementStart, userAgreementEnd, getString(R.string.agreement_link_name_user))
        // Its start equals userAgreementEnd, so it styles exactly one character. For example, with
        // the link at 100..104 it styles 104..105. Text from there up to privacyStart gets no span
        // from these calls and keeps the TextView's defaults.
        applyTextStyle(spannableString, userAgreementStart + normalText1.length, userAgreementEnd + 1, 12, "#FF333333", 18.5f)

        // 隐私政策：可点击，#FF027AFF，12dp，加粗
        val privacyPolicyKeyword = getString(R.string.agreement_keyword_privacy_policy)
        val privacyStart = fullText.indexOf(privacyPolicyKeyword)
        val privacyEnd = privacyStart + privacyPolicyKeyword.length
        // privacyStart searches the full text from the beginning, so it finds the first occurrence
        // of the keyword.
        applyClickableLink(spannableString, privacyStart, privacyEnd, getString(R.string.agreement_link_name_privacy))

        // 其他文字：#FF333333，12dp，行高 18.5dp
        applyTextStyle(spannableString, privacyEnd, fullText.length, 12, "#FF333333", 18.5f)

        // 创建TextView来显示协议内容
        val textView = TextView(this)
        textView.text = spannableString
        // LinkMovementMethod is what routes touches to the ClickableSpans; without it the links do
        // nothing.
        textView.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the background that is normally drawn behind a pressed
        // link.
        textView.setHighlightColor(android.graphics.Color.TRANSPARENT)

        // 使用自定义布局显示协议弹窗
        CommonDialog1.Builder(this)
            .setTitle(getString(R.string.agreement_dialog_title))
            .setCustomView(textView)
            .setConfirmText(getString(R.string.agreement_dialog_confirm))
            .setCancelText(getString(R.string.agreement_dialog_cancel))
            .setShowCancelImageArrow(true)
            .setOnConfirmClickListener { dialog ->
                // 点击同意后直接保存状态，无需第二次确认
                MMKVUtils.setHasAgreedProtocol()
                // 用户同意协议后，初始化 SDK 并执行游客登录
                initSdkAndTouristLogin()
                // The agreed flag is saved and the SDKs are initialised before the dialog closes
                // and GuideActivity opens.
                dialog.dismiss()
                // 跳转到引导页
                navigateToGuide()
            }
            .setOnCancelClickListener { dialog ->
                dialog.dismiss()
                // Nothing is stored on cancel, so the dialog appears again on the next launch.
                finish()
            }
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .show()
    }

    /**
     * 跳转到引导页
     */
    private fun navigateToGuide() {
        val intent = Intent(this, GuideActivity::class.java)
        startActivity(intent)
        // overridePendingTransition is called right after startActivity and finish, so the fade
        // applies to this switch.
        finish()
        // 添加淡入淡出动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * 跳转到致用户信页面
     */
    private fun navigateToLetter() {
        val intent = Intent(this, LetterToUserActivity::class.java)
        startActivity(intent)
        finish()
        // 添加淡入淡出动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * 跳转到登录页
     */
    private fun navigateToLogin() {
        LoginCheckHelper.navigateToAliyunLogin(this)
        finish()
        // 添加淡入淡出动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * 跳转到主页
     */
    private fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java)
        // 新任务栈并清空原有任务栈
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
        // 添加淡入淡出动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * 应用文本样式
     * @param spannableString 文本构建器
     * @param start 起始位置
     * @param end 结束位置
     * @param textSize 字体大小（dp）
     * @param colorHex 颜色值（如："#FF666666"）
     * @param lineHeight 行高（dp）
     */
    private fun applyTextStyle(
        spannableString: SpannableString,
        start: Int,
        end: Int,
        textSize: Int,
        colorHex: String,
        lineHeight: Float
    ) {
        // 字体大小（dp）
        spannableString.setSpan(
            AbsoluteSizeSpan(textSize, true),
            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // 文字颜色（ARGB格式）
        spannableString.setSpan(
            ForegroundColorSpan(android.graphics.Color.parseColor(colorHex)),
            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // 精确行高控制
        // 将 dp 行高转换为像素
        val density = resources.displayMetrics.density
        // Converts dp to pixels and truncates. For example, 18.5 dp at density 3.0 is 55.5, which
        // becomes 55 px.
        val lineHeightPx = (lineHeight * density).toInt()
        spannableString.setSpan(object : LineHeightSpan {
            override fun chooseHeight(
                text: CharSequence,
                start: Int,
                end: Int,
                spanstartv: Int,
                lineHeight: Int,
                fm: Paint.FontMetricsInt?
            ) {
                // 通过fm（FontMetricsInt）上下均分调整行高
                fm?.let {
                    // Spreads the gap between the target height and the font's current height over
                    // both sides. For example, ascent -40 and descent 10 give a height of 50; a
                    // target of 55 gives offset 5, and with 5/2 = 2 per side the result is -42 and
                    // 12, a height of 54. A target smaller than the font height gives a negative
                    // offset and shrinks the line.
                    val offset = lineHeightPx - (it.descent - it.ascent)
                    it.descent += offset / 2
                    it.ascent -= offset / 2
                }
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * 应用可点击链接样式
     * @param spannableString 文本构建器
     * @param start 起始位置
     * @param end 结束位置
     * @param linkName 链接名称
     */
    private fun applyClickableLink(
        spannableString: SpannableString,
        start: Int,
        end: Int,
        linkName: String
    ) {
        // 字体大小：12dp
        spannableString.setSpan(
            AbsoluteSizeSpan(12, true),
            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // 文字颜色：#FF027AFF
        spannableString.setSpan(
            ForegroundColorSpan(android.graphics.Color.parseColor("#FF027AFF")),
            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // 精确行高控制：18.5dp
        val density = resources.displayMetrics.density
        // Same conversion as applyTextStyle, with the 18.5 dp line height fixed.
        val lineHeightPx = (18.5f * density).toInt()
        spannableString.setSpan(object : LineHeightSpan {
            override fun chooseHeight(
                text: CharSequence,
                start: Int,
                end: Int,
                spanstartv: Int,
                lineHeight: Int,
                fm: Paint.FontMetricsInt?
            ) {
                fm?.let {
                    val offset = lineHeightPx - (it.descent - it.ascent)
                    it.descent += offset / 2
                    it.ascent -= offset / 2
                }
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 字体加粗
        spannableString.setSpan(
            StyleSpan(android.graphics.Typeface.BOLD),
            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // 点击事件
        spannableString.setSpan(object : ClickableSpan() {
            // linkName is compared with the current resource strings at click time. The user and
            // privacy names open their agreement pages, and any other name only shows a toast
            // containing it.
            override fun onClick(widget: View) {
                val userAgreementName = getString(R.string.agreement_link_name_user)
                val privacyPolicyName = getString(R.string.agreement_link_name_privacy)
                when (linkName) {
                    userAgreementName -> AgreementNavigator.openUserAgreement(this@LaunchActivity)
                    privacyPolicyName -> AgreementNavigator.openPrivacyPolicy(this@LaunchActivity)
                    else -> Toaster.show(getString(R.string.agreement_link_clicked, linkName))
                }
            }

            // After the default link drawing, the color is forced back to the fixed blue and the
            // underline is removed.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = android.graphics.Color.parseColor("#FF027AFF")
                ds.isUnderlineText = false
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
