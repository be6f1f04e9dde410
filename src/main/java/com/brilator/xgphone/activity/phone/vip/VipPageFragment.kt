/*
 * Shows a VIP package list and purchase flow whose data and decisions come from a
 * `VipPagePresenter`, while the fragment only renders rows and forwards clicks. The order of calls
 * is fixed: `onCreateView` finds the package container, and `onViewCreated` wires the debounced
 * buy button and asks the presenter to load. The presenter then drives `showPackages`,
 * `updatePackageSelection` and `showPaymentDialog`. When the title argument equals the
 * subscribe-title string, a subscription section is shown with agreement links and a status read
 * from cached user info. That status is refreshed on setup, on every resume and on each
 * `UserDataRefreshNeeded` event.
 */
package com.brilator.xgphone.activity.phone.vip

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BaseMvpFragment
import com.brilator.xgphone.contract.VipPageContract
import com.brilator.xgphone.dialog.PaymentMethodDialog
import com.brilator.xgphone.dialog.PurchaseNoticeDialog
import com.brilator.xgphone.model.VipPackageItem
import com.brilator.xgphone.model.event.AppEvent
import com.brilator.xgphone.presenter.VipPagePresenter
import com.brilator.xgphone.repository.WelfareRepository
import com.brilator.xgphone.utils.AgreementNavigator
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.viewmodel.SharedViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * VIP充值页面的Fragment
 * 使用MVP架构模式
 */
class VipPageFragment : BaseMvpFragment<VipPageContract.View, VipPageContract.Presenter>(),
    VipPageContract.View {

    /**
     * Stays null until `onCreateView` runs, and `showPackages` does nothing while it is null.
     */
    private var layoutPackageContainer: LinearLayout? = null
    /**
     * Kept parallel to `packages`: row i here renders `packages[i]`, and `updatePackageSelection`
     * checks its index against this list.
     */
    private val packageViews = mutableListOf<View>()
    private var packages: List<VipPackageItem> = emptyList()
    /**
     * -1 means no selection has been confirmed yet; only a valid index passed to
     * `updatePackageSelection` changes it.
     */
    private var selectedIndex = -1

    // 防重复点击：记录最后一次点击时间
    private var lastBuyClickTime = 0L
    /**
     * An ignored click does not move `lastBuyClickTime`, so the window counts from the last
     * accepted click: with acceptance at 1000 ms, a click at 1500 ms is dropped (500 < 800) and
     * one at 1800 ms goes through.
     */
    private val minBuyClickInterval = 800L // 最小点击间隔 800ms

    // 防抖：协议点击时间记录
    private var lastAgreementClickTime = 0L
    /**
     * One timestamp is shared by all three agreement links, so tapping a second link within 600 ms
     * of the first is ignored.
     */
    private val minAgreementClickInterval = 600L // 最小点击间隔 600ms

    override fun createPresenter(): VipPageContract.Presenter {
        return VipPagePresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_vip_page, container, false)
        arguments?.getString(ARG_TITLE)

        // 初始化套餐容器
        layoutPackageContainer = view.findViewById(R.id.layoutPackageContainer)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化UI
        initializeUI(view)

        // 设置购买按钮点击监听器
        view.findViewById<TextView>(R.id.btnBuyNow)?.setOnClickListener {
            val now = System.currentTimeMillis()
            // The first click always passes because `lastBuyClickTime` starts at 0.
            if (now - lastBuyClickTime < minBuyClickInterval) {
                return@setOnClickListener
            }
            lastBuyClickTime = now
            // The fragment only reports the click; whether a payment dialog follows is decided by
            // the presenter.
            presenter.onBuyClicked()
        }

        // 通知Presenter加载数据
        presenter.loadPackages()

        // 监听全局事件，刷新订阅状态
        SharedViewModel.globalEvents.observe(viewLifecycleOwner) { event ->
            if (event is AppEvent.UserDataRefreshNeeded) {
                // The observer is bound to `viewLifecycleOwner`, so it stops when the view is
                // destroyed, and it reuses the view captured in `onViewCreated`.
                refreshSubscriptionStatus(view)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the cached expiry each time the fragment resumes; the `let` skips this when
        // there is no view.
        view?.let { refreshSubscriptionStatus(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 初始化UI元素
     */
    private fun initializeUI(view: View) {
        // A missing title becomes empty, which never matches the subscribe title, so the section
        // stays hidden.
        val title = arguments?.getString(ARG_TITLE) ?: ""

        // 获取UI组件
        val subscriptionRoot = view.findViewById<View>(R.id.layoutSubscriptionRoot)
        val tvSubscriptionTitle = view.findViewById<TextView>(R.id.tvSubscriptionTitle)
        val tvAgreementUser = view.findViewById<TextView>(R.id.tvAgreementUser)
        val tvAgreementPrivacy = view.findViewById<TextView>(R.id.tvAgreementPrivacy)
        val tvAgreementSubscribe = view.findViewById<TextView>(R.id.tvAgreementSubscribe)

        // 配置订阅相关UI
        val ctx = requireContext()
        // Page mode depends only on the title text, so callers must pass exactly this localized
        // string to `newInstance` to get the subscription section.
        if (title == ctx.getString(R.string.vip_subscribe_title)) {
            subscriptionRoot.visibility = View.VISIBLE
            tvSubscriptionTitle.text = ctx.getString(R.string.vip_subscription_section_title)

            // 设置协议链接
            val agreementClickListener = View.OnClickListener { clickedView ->
                val now = System.currentTimeMillis()
                // Unlike the buy button this check uses `>=`, so a click exactly 600 ms later is
                // accepted.
                if (now - lastAgreementClickTime >= minAgreementClickInterval) {
                    lastAgreementClickTime = now
                    when (clickedView.id) {
                        R.id.tvAgreementUser -> AgreementNavigator.openUserAgreement(
                            requireContext()
                        )

                        R.id.tvAgreementPrivacy -> AgreementNavigator.openPrivacyPolicy(
                            requireContext()
                        )

                        R.id.tvAgreementSubscribe -> AgreementNavigator.openSubscribeAgreement(
                            requireContext()
                        )
                    }
                }
            }
            tvAgreementUser.setOnClickListener(agreementClickListener)
            tvAgreementPrivacy.setOnClickListener(agreementClickListener)
            tvAgreementSubscribe.setOnClickListener(agreementClickListener)
        } else {
            // In this branch the agreement links get no listeners.
            subscriptionRoot.visibility = View.GONE
        }

        // 立即刷新订阅状态
        refreshSubscriptionStatus(view)
    }

    /**
     * 刷新订阅状态和到期时间展示
     */
    private fun refreshSubscriptionStatus(view: View) {
        val title = arguments?.getString(ARG_TITLE) ?: ""
        view.findViewById<View>(R.id.layoutSubscriptionRoot)
        val tvStatus = view.findViewById<TextView>(R.id.tvSubscriptionStatus)
        val tvExpiry = view.findViewById<TextView>(R.id.tvSubscriptionExpiry)
        val ctx = requireContext()
        // On non-subscribe pages this returns before touching the status views.
        if (title != ctx.getString(R.string.vip_subscribe_title)) return

        val userInfo = MMKVUtils.getUserInfo()

        // A missing user record or a missing expiry becomes 0, which falls through to the
        // not-subscribed branch.
        val expiry = userInfo?.vipExpiryDateMs ?: 0L
        val now = System.currentTimeMillis()

        // Expiry is compared in epoch milliseconds, so an expiry one millisecond ahead of now
        // already counts as subscribed.
        if (expiry > 0 && expiry > now) {
            tvStatus.text =
                ctx.getString(R.string.subscription_status_label, ctx.getString(R.string.subscribed))
            tvExpiry.visibility = View.VISIBLE
            val fTime = formatTimestamp(expiry)
            tvExpiry.text =
                ctx.getString(R.string.subscription_expiry_format, fTime)
        } else {
            tvStatus.text =
                ctx.getString(
                    R.string.subscription_status_label,
                    ctx.getString(R.string.not_subscribed)
                )
            tvExpiry.visibility = View.GONE
        }
    }

    private fun formatTimestamp(ms: Long): String {
        // A new formatter is built on each call and formats in the default locale and time zone as
        // four-digit year, two-digit month and day, and 24-hour time.
        return SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault()).format(Date(ms))
    }

    // ==================== MVP View 接口实现 ====================

    override fun showPackages(packages: List<VipPackageItem>) {
        // The list is replaced as a whole, not merged.
        this.packages = packages
        // All rows are rebuilt on every call, so old rows and their listeners are dropped
        // together.
        layoutPackageContainer?.let { container ->
            container.removeAllViews()
            packageViews.clear()

            packages.forEachIndexed { index, packageItem ->
                val packageView = createPackageItemView(packageItem, index)
                container.addView(packageView)
                packageViews.add(packageView)
            }
        }
    }

    override fun updatePackageSelection(index: Int) {
        // An out-of-range index is ignored, leaving both the highlights and `selectedIndex`
        // unchanged.
        if (index in packageViews.indices) {
            packageViews.forEachIndexed { i, view ->
                updatePackageItemView(view, i == index)
            }
            selectedIndex = index
        }
    }

    override fun showPaymentDialog() {
        // Reads only the cached setting: a value of 1 shows the purchase notice first, while any
        // other value or a missing cache goes straight to payment.
        val welfareRepo = WelfareRepository()
        val msv2 = welfareRepo.getCachedMarketSettingV2()
        val vipCheckPosition = msv2?.vipCheckPosition ?: 0

        if (vipCheckPosition == 1) {
            // The payment dialog opens only from the notice dialog's callback, so choosing a
            // method always comes after the notice.
            PurchaseNoticeDialog.show(requireContext()) {
                PaymentMethodDialog.show(requireContext()) { paymentMethod ->
                    presenter.onPaymentConfirmed(paymentMethod)
                }
            }
        } else {
            PaymentMethodDialog.show(requireContext()) { paymentMethod ->
                presenter.onPaymentConfirmed(paymentMethod)
            }
        }
    }

    /**
     * 创建单个套餐项视图
     */
    private fun createPackageItemView(packageItem: VipPackageItem, index: Int): View {
        val context = requireContext()
        val inflater = LayoutInflater.from(context)
        // Inflating against the container with `attachToRoot` false applies its layout params
        // without adding the row; `showPackages` adds it.
        val packageView = inflater.inflate(
            R.layout.item_vip_package,
            layoutPackageContainer,
            false
        )

        // 获取视图组件
        val ivBg = packageView.findViewById<ImageView>(R.id.ivPkgBg)
        val tvTitle = packageView.findViewById<TextView>(R.id.tvPkgTitle)
        val tvCurrency = packageView.findViewById<TextView>(R.id.tvPkgCurrency)
        val tvPrice = packageView.findViewById<TextView>(R.id.tvPkgPrice)

        // 设置套餐信息
        tvTitle.text = packageItem.title
        tvCurrency.text = packageItem.currency
        tvPrice.text = packageItem.price

        // 设置点击事件
        packageView.setOnClickListener {
            // The row does not change its own highlight; the highlight changes only when
            // `updatePackageSelection` is called.
            presenter.selectPackage(index)
        }

        // 初始状态设置
        updatePackageItemView(packageView, index == 0) // 默认选中第一个

        // Row 0 is drawn highlighted here, but `selectedIndex` stays as it is until
        // `updatePackageSelection` runs.
        return packageView
    }

    /**
     * 更新套餐项视图状态
     */
    private fun updatePackageItemView(view: View, isSelected: Boolean) {
        val ivBg = view.findViewById<ImageView>(R.id.ivPkgBg)
        val tvTitle = view.findViewById<TextView>(R.id.tvPkgTitle)
        val tvCurrency = view.findViewById<TextView>(R.id.tvPkgCurrency)
        val tvPrice = view.findViewById<TextView>(R.id.tvPkgPrice)

        if (isSelected) {
            ivBg.setImageResource(R.mipmap.ic_package_types_selected)
            // The ARGB literals exceed `Int` range and are typed as `Long`, so `toInt()` is needed
            // for `setTextColor`.
            tvTitle.setTextColor(0xFF027AFF.toInt())
            tvCurrency.setTextColor(0xFF027AFF.toInt())
            tvPrice.setTextColor(0xFF027AFF.toInt())
        } else {
            ivBg.setImageResource(R.mipmap.ic_package_types_unselected)
            tvTitle.setTextColor(0xFF333333.toInt())
            tvCurrency.setTextColor(0xFF333333.toInt())
            tvPrice.setTextColor(0xFF333333.toInt())
        }
    }

    // ==================== 基础 View 接口实现 ====================

    override fun showToast(msg: String) {
        Toaster.show(msg)
    }

    override fun getContext(): Context {
        // Narrows the platform getter to non-null, so a call made while detached throws instead of
        // returning null.
        return super.getContext() ?: throw IllegalStateException("Fragment not attached to a context")
    }

    override fun getActivityOrThrow(): Activity {
        // Same contract for the activity: it throws instead of returning null when detached.
        return super.getActivity() ?: throw IllegalStateException("Fragment not attached to an activity")
    }

    override fun getLifecycleScope(): LifecycleCoroutineScope {
        // This is the fragment's own lifecycle scope, not the view's, so coroutines launched here
        // run until the fragment itself is destroyed.
        return lifecycleScope
    }

    companion object {
        private const val ARG_TITLE = "arg_title"

        /**
         * 创建VIP页面的Fragment实例
         */
        fun newInstance(title: String): VipPageFragment {
            val fragment = VipPageFragment()
            val args = Bundle()
            args.putString(ARG_TITLE, title)
            // Putting the title in arguments keeps it across fragment recreation, and both
            // `initializeUI` and `refreshSubscriptionStatus` read it from there.
            fragment.arguments = args
            return fragment
        }
    }
}
