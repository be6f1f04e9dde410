package com.brilator.xgphone.activity.main.tab

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.phone.contact.ContactUsActivity
import com.brilator.xgphone.activity.phone.faq.FaqActivity
import com.brilator.xgphone.activity.phone.feedback.FeedbackActivity
import com.brilator.xgphone.activity.phone.message.MessageCenterActivity
import com.brilator.xgphone.activity.phone.other.AboutActivity
import com.brilator.xgphone.activity.phone.other.CustomerServiceWebActivity
import com.brilator.xgphone.activity.phone.settings.SettingsActivity
import com.brilator.xgphone.activity.phone.tutorial.UsageGuideActivity
import com.brilator.xgphone.activity.phone.vip.VipCenterActivity
import com.brilator.xgphone.activity.phone.welfare.GoldRecordActivity
import com.brilator.xgphone.activity.phone.welfare.WelfareActivity
import com.brilator.xgphone.base.mvp.BaseMvpFragment
import com.brilator.xgphone.business.login.LoginCheckHelper
import com.brilator.xgphone.contract.MineContract
import com.brilator.xgphone.databinding.FragmentMineWrapperBinding
import com.brilator.xgphone.model.event.AppEvent
import com.brilator.xgphone.network.response.market.MarketSettingData
import com.brilator.xgphone.presenter.MinePresenter
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.viewmodel.SharedViewModel

/**
 * 我的页面 Fragment
 */
class MineWrapperFragment : BaseMvpFragment<MineContract.View, MineContract.Presenter>(),
    MineContract.View {

    private var _binding: FragmentMineWrapperBinding? = null
    private val binding get() = _binding!!

    private var avatarOriginalBackground: Drawable? = null
    private var currentMarketSetting: MarketSettingData? = null

    override fun createPresenter(): MineContract.Presenter = MinePresenter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMineWrapperBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.init()
        initEventObservers()
        avatarOriginalBackground = binding.ivAvatar.background

        // 点击事件
        binding.btnMemberView.setOnClickListener { presenter.onMemberViewClicked() }
        binding.layoutMemberCard.setOnClickListener { presenter.onMemberViewClicked() }
        binding.layoutLoginTitle.setOnClickListener { presenter.onLoginPromptClicked() }

        // 消息中心
        view.findViewById<View?>(R.id.layoutMsg)?.setOnClickListener {
            startActivity(Intent(requireContext(), MessageCenterActivity::class.java))
        }

        // 设置按钮
        view.findViewById<View?>(R.id.ivTitleSetting)?.setOnClickListener {
            startActivity(Intent(requireContext(), SettingsActivity::class.java))
        }

        // 金币
        binding.layoutGold.setOnClickListener {
            LoginCheckHelper.checkAndNavigateToLogin(requireActivity()) {
                startActivity(Intent(requireContext(), GoldRecordActivity::class.java))
            }
        }

        // 设置各 item
        bindIncludedItem(R.id.itemFaq, R.mipmap.ic_main_faqs, getString(R.string.faq_title)) { presenter.onFeatureClicked("faq") }
        bindIncludedItem(R.id.itemGuide, R.mipmap.ic_mine_usage_guide, getString(R.string.usage_guide_title)) { presenter.onFeatureClicked("guide") }
        bindIncludedItem(R.id.itemFeedback, R.mipmap.ic_meaning_feedback, getString(R.string.feedback_title)) { presenter.onFeatureClicked("feedback") }
        bindIncludedItem(R.id.itemAbout, R.mipmap.ic_mine_about, getString(R.string.about_title)) { presenter.onFeatureClicked("about") }
        bindIncludedItem(R.id.itemEvaluation, R.mipmap.ic_mine_evaluation, getString(R.string.mine_welcome_evaluate)) { presenter.onFeatureClicked("evaluation") }
        bindIncludedItem(R.id.itemShare, R.mipmap.ic_mine_share, getString(R.string.welfare_item_share_title)) { presenter.onFeatureClicked("share") }
        bindIncludedItem(R.id.itemContactUs, R.mipmap.ic_mine_contact_us, getString(R.string.mine_contact_us)) { presenter.onFeatureClicked("contact") }

        // 福利中心特殊设置
        view.findViewById<View?>(R.id.itemWelfare)?.apply {
            val topPadding = (resources.displayMetrics.density * 17.5).toInt()
            setPadding(paddingLeft, topPadding, paddingRight, topPadding)
        }
        bindIncludedItem(
            R.id.itemWelfare,
            R.mipmap.ic_welfare_activities,
            getString(R.string.welfare_title),
            rightIconRes = R.mipmap.ic_orange_right_arrow,
            rightText = getString(R.string.welfare_free_member),
            rightTextColor = Color.parseColor("#FFFF4404"),
            textFontFamily = "sans-serif-medium",
            onClick = { presenter.onFeatureClicked("welfare") }
        )
    }

    private fun bindIncludedItem(
        rootId: Int,
        @DrawableRes iconRes: Int,
        text: String,
        @DrawableRes rightIconRes: Int? = null,
        rightText: String? = null,
        rightTextColor: Int? = null,
        textFontFamily: String? = null,
        onClick: () -> Unit
    ) {
        val root = binding.root.findViewById<View?>(rootId) ?: return
        root.findViewById<ImageView>(R.id.ivIcon).setImageResource(iconRes)
        root.findViewById<TextView>(R.id.tvText).apply {
            this.text = text
            textFontFamily?.let {
                typeface = when (it) {
                    "sans-serif-medium" -> Typeface.create("sans-serif", Typeface.BOLD)
                    else -> Typeface.create(it, Typeface.NORMAL)
                }
            }
        }
        rightIconRes?.let { root.findViewById<ImageView>(R.id.ivArrow).setImageResource(it) }
        root.findViewById<TextView>(R.id.tvRightText).apply {
            if (rightText != null) {
                visibility = View.VISIBLE
                this.text = rightText
                setTextColor(rightTextColor ?: Color.parseColor("#FFFF4404"))
            } else {
                visibility = View.GONE
            }
        }
        root.setOnClickListener { onClick() }
    }

    fun setMessageUnreadCount(count: Int) {
        val badge = binding.root.findViewById<TextView?>(R.id.tvMineUnreadBadge) ?: return
        if (count <= 0) {
            badge.visibility = View.GONE
        } else {
            badge.visibility = View.VISIBLE
            badge.text = if (count > 99) "99+" else count.toString()
        }
    }

    private fun initEventObservers() {
        SharedViewModel.globalEvents.observe(viewLifecycleOwner) { event ->
            when (event) {
                is AppEvent.UserLoginSuccess -> {
                    presenter.init()
                    presenter.loadMarketSettingWhenVisible()
                }
                is AppEvent.UserInfoUpdated -> {
                    presenter.init()
                }
                is AppEvent.UserDataRefreshNeeded -> {
                    presenter.refreshUserDataFromServer()
                }
                is AppEvent.UserLogout -> {
                    presenter.init()
                }
                is AppEvent.MessageUnreadCountChanged -> {
                    val unreadCount = MMKVUtils.getInt("msg_unread_mine", 0)
                    setMessageUnreadCount(unreadCount)
                }
                else -> {}
            }
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.init()
        presenter.refreshUserDataFromServer()
        presenter.refreshMessageUnreadCountFromServer()
        presenter.refreshCustomerServiceUnreadBadge()
        presenter.loadMarketSettingWhenVisible() // 每次进入页面都拉取最新功能开关配置
    }

    // ─── MineContract.View 实现 ───

    override fun showUserInfo(userTitle: String, goldCount: Int) {
        binding.layoutLoginTitle.visibility = View.GONE
        binding.layoutUserInfo.visibility = View.VISIBLE
        binding.tvUserTitle.text = userTitle
        binding.tvGold.text = getString(R.string.mine_gold_count_format, goldCount)
        // 设置背景颜色（如果有原背景则在其上套色）
        try {
            val target = binding.ivAvatar.background?.let { it.constantState?.newDrawable()?.mutate() ?: it }
            if (target != null) {
                val wrapped = DrawableCompat.wrap(target.mutate())
                DrawableCompat.setTint(wrapped, Color.parseColor("#FF8FCEFF"))
                binding.ivAvatar.background = wrapped
            } else {
                binding.ivAvatar.setBackgroundColor(Color.parseColor("#FF8FCEFF"))
            }
        } catch (_: Exception) {
        }
    }

    override fun showLoginPrompt() {
        binding.layoutLoginTitle.visibility = View.VISIBLE
        binding.layoutUserInfo.visibility = View.GONE
        binding.tvLoginTitle.text = getString(R.string.mine_login_register)
        avatarOriginalBackground?.let { binding.ivAvatar.background = it }
    }

    override fun showMessageUnreadCount(count: Int) {
        setMessageUnreadCount(count)
    }

    override fun showVipActive(expiry: String) {
        binding.ivVip.setImageResource(R.mipmap.ic_mine_vip)
        binding.tvMemberSubtitle.text = getString(R.string.mine_vip_expiry_format, expiry)
    }

    override fun showVipInactive() {
        binding.ivVip.setImageResource(R.mipmap.ic_mine_vip_normal)
        binding.tvMemberSubtitle.text = getString(R.string.mine_member_subtitle)
    }

    override fun navigateToVip() {
        startActivity(Intent(requireContext(), VipCenterActivity::class.java))
    }

    override fun navigateToFaq() {
        startActivity(Intent(requireContext(), FaqActivity::class.java))
    }

    override fun navigateToGuide() {
        startActivity(Intent(requireContext(), UsageGuideActivity::class.java))
    }

    override fun navigateToAbout() {
        startActivity(Intent(requireContext(), AboutActivity::class.java))
    }

    override fun navigateToFeedback() {
        startActivity(Intent(requireContext(), FeedbackActivity::class.java))
    }

    override fun navigateToEvaluation() {
        val pkg = requireContext().packageName
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg")))
        }
    }

    override fun navigateToShare() {
        val shareText = getString(R.string.share_app_text, getString(R.string.app_name))
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, shareText)
        }
        startActivity(Intent.createChooser(intent, getString(R.string.share_title)))
    }

    override fun navigateToContact() {
        showContactUsUnreadBadge(false)

        // 快速判断 H5 客服配置
        val h5Url = currentMarketSetting?.customerService7MoorSetting?.h5Url
        val serviceState = currentMarketSetting?.customerService7MoorSetting?.state

        // 优先跳 H5 客服（有有效地址且已启用）
        if (!h5Url.isNullOrEmpty() && serviceState == 1) {
            startActivity(Intent(requireContext(), CustomerServiceWebActivity::class.java).apply {
                putExtra("extra_url", h5Url)
            })
            return
        }

        startActivity(Intent(requireContext(), ContactUsActivity::class.java))
    }

    override fun navigateToWelfare() {
        startActivity(Intent(requireContext(), WelfareActivity::class.java))
    }

    override fun navigateToLogin() {
        LoginCheckHelper.navigateToAliyunLogin(requireActivity())
    }

    override fun checkLoginAndNavigate(onLoggedIn: () -> Unit) {
        LoginCheckHelper.checkAndNavigateToLogin(requireActivity(), onLoggedIn)
    }

    override fun getLifecycleScope(): LifecycleCoroutineScope = viewLifecycleOwner.lifecycleScope

    override fun getContext(): android.content.Context =
        super.getContext() ?: throw IllegalStateException("Fragment not attached to a context")

    override fun updateFeatureVisibility(settings: MarketSettingData) {
        currentMarketSetting = settings

        binding.root.findViewById<View?>(R.id.itemWelfare)?.visibility =
            if (settings.marketingSetting?.show == true) View.VISIBLE else View.GONE
        binding.root.findViewById<View?>(R.id.itemShare)?.visibility =
            if (settings.fissionSetting?.show == true) View.VISIBLE else View.GONE
        binding.root.findViewById<View?>(R.id.itemFeedback)?.visibility = View.VISIBLE
        binding.root.findViewById<View?>(R.id.itemAbout)?.visibility = View.VISIBLE
        binding.root.findViewById<View?>(R.id.itemContactUs)?.visibility =
            if (settings.contactUs != null) View.VISIBLE else View.GONE

        // 客服文案：带 "(9:00-21:00)" 灰色文字
        val cs = settings.customerService7MoorSetting
        val hasH5 = !cs?.h5Url.isNullOrEmpty()
        val isH5 = cs?.state == 1
        val baseTitle = if (hasH5 && isH5) getString(R.string.customer_service_title)
        else getString(R.string.mine_contact_us)
        updateContactUsText(baseTitle)

        // 初始化时隐藏客服模块红点
        showContactUsUnreadBadge(false)

        binding.root.findViewById<View?>(R.id.itemFaq)?.visibility = View.VISIBLE
        binding.root.findViewById<View?>(R.id.itemGuide)?.visibility = View.GONE
        binding.root.findViewById<View?>(R.id.itemEvaluation)?.visibility = View.VISIBLE
    }

    override fun updateContactUsText(text: String) {
        val contactView = binding.root.findViewById<View?>(R.id.itemContactUs) ?: return
        val contactText = contactView.findViewById<TextView?>(R.id.tvText) ?: return
        val time = if (text == getString(R.string.customer_service_title)) " (9:00-21:00)" else ""
        val span = SpannableString("$text$time").apply {
            if (time.isNotEmpty()) {
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF999999")),
                    text.length,
                    text.length + time.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        contactText.text = span
    }

    override fun showContactUsUnreadBadge(show: Boolean) {
        val contactView = binding.root.findViewById<View?>(R.id.itemContactUs) ?: return

        // 复用同一个红点 TAG 查找已存在的红点
        var existingDot: View? = contactView.findViewWithTag<View>("contact_us_unread_badge")
        if (existingDot == null) {
            // 首次创建红点
            if (!show) return

            val dot = View(requireContext()).apply {
                tag = "contact_us_unread_badge"
                layoutParams = ConstraintLayout.LayoutParams(
                    (8 * resources.displayMetrics.density).toInt(),
                    (8 * resources.displayMetrics.density).toInt()
                ).apply {
                    marginEnd = (8 * resources.displayMetrics.density).toInt()
                    endToStart = R.id.ivArrow  // 在 ivArrow 左侧
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
                setBackgroundResource(R.drawable.bg_red_dot)
            }
            (contactView as? ConstraintLayout)?.addView(dot)
            existingDot = dot
        }

        // 根据 show 显示/隐藏
        existingDot.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun isDebugBuild(): Boolean {
        return try {
            val buildConfig = Class.forName("${requireContext().packageName}.BuildConfig")
            buildConfig.getField("DEBUG").getBoolean(null)
        } catch (e: Exception) {
            false
        }
    }
}
