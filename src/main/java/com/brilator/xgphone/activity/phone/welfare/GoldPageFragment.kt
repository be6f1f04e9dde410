/*
 * Shows the user's gold balance and a list of gold packages to buy, and hands every decision to a
 * GoldPageContract presenter. onCreateView binds the fixed views. onViewCreated wires the
 * debounced buy and agreement taps, asks the presenter to load the balance and the packages, and
 * listens for app-wide events. The contract callbacks (showPackages, updatePackageSelection,
 * updateGoldCount, showPaymentDialog) redraw the page. Package rows are inflated at runtime into
 * one container, and each row's position is the index that is passed back to
 * presenter.selectPackage.
 */
package com.brilator.xgphone.activity.phone.welfare

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope

import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BaseMvpFragment
import com.brilator.xgphone.contract.GoldPageContract
import com.brilator.xgphone.dialog.PaymentMethodDialog
import com.brilator.xgphone.dialog.PurchaseNoticeDialog
import com.brilator.xgphone.model.GoldPackageItem
import com.brilator.xgphone.model.event.AppEvent
import com.brilator.xgphone.presenter.GoldPagePresenter
import com.brilator.xgphone.repository.WelfareRepository
import com.brilator.xgphone.utils.AgreementNavigator
import com.brilator.xgphone.viewmodel.SharedViewModel

class GoldPageFragment : BaseMvpFragment<GoldPageContract.View, GoldPageContract.Presenter>(), GoldPageContract.View {

    companion object {
        fun newInstance(): GoldPageFragment = GoldPageFragment()
    }

    private var tvGoldTitle: TextView? = null
    private var tvGoldCount: TextView? = null
    private var layoutGoldPackageContainer: LinearLayout? = null
    /**
     * Parallel to packages: entry i is the row drawn for packages[i]. showPackages rebuilds both
     * lists together, so the indexes stay aligned.
     */
    private val packageViews = mutableListOf<View>()
    private var packages: List<GoldPackageItem> = emptyList()
    /**
     * -1 means no selection has been recorded yet. Only updatePackageSelection sets it, and only
     * after it accepts the index.
     */
    private var selectedIndex = -1
    /**
     * Time of the last accepted buy tap, in milliseconds. Example with an 800 ms gap: taps at
     * 1000, 1500 and 1900 give 1000 accepted, 1500 dropped (500 < 800) and 1900 accepted (900
     * since 1000). Dropped taps do not move this timestamp.
     */
    private var lastBuyClickTime = 0L
    private val minBuyClickInterval = 800L
    /**
     * All three agreement links share this one timestamp, so a tap on any link blocks every link
     * for 600 ms.
     */
    private var lastAgreementClickTime = 0L
    private val minAgreementClickInterval = 600L
    private val selectedColor = Color.parseColor("#FFFF603F")
    private val unselectedColor = Color.parseColor("#FF333333")

    override fun createPresenter(): GoldPageContract.Presenter = GoldPagePresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_gold_page, container, false)
        tvGoldTitle = view.findViewById(R.id.tvGoldTitle)
        tvGoldCount = view.findViewById(R.id.tvGoldCount)
        layoutGoldPackageContainer = view.findViewById(R.id.layoutGoldPackageContainer)
        tvGoldTitle?.text = getString(R.string.vip_gold_title)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btnGoldBuyNow)?.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastBuyClickTime < minBuyClickInterval) return@setOnClickListener
            lastBuyClickTime = now
            presenter.onBuyClicked()
        }
        val tvUser = view.findViewById<TextView>(R.id.tvGoldAgreementUser)
        val tvPrivacy = view.findViewById<TextView>(R.id.tvGoldAgreementPrivacy)
        val tvSubscribe = view.findViewById<TextView>(R.id.tvGoldAgreementSubscribe)
        // One listener serves the three links and picks the page to open from the id of the tapped
        // view.
        val agreementClick = View.OnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastAgreementClickTime < minAgreementClickInterval) return@OnClickListener
            lastAgreementClickTime = now
            when (it.id) {
                R.id.tvGoldAgreementUser -> requireContext().let { ctx -> AgreementNavigator.openUserAgreement(ctx) }
                R.id.tvGoldAgreementPrivacy -> requireContext().let { ctx -> AgreementNavigator.openPrivacyPolicy(ctx) }
                R.id.tvGoldAgreementSubscribe -> requireContext().let { ctx -> AgreementNavigator.openSubscribeAgreement(ctx) }
            }
        }
        tvUser?.setOnClickListener(agreementClick)
        tvPrivacy?.setOnClickListener(agreementClick)
        tvSubscribe?.setOnClickListener(agreementClick)
        // The load requests are issued only after the listeners are attached.
        presenter.loadGoldCount()
        presenter.loadPackages()
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
        // UserDataRefreshNeeded asks the presenter to refetch user data, UserInfoUpdated only
        // reloads the balance, and every other event is ignored.
        SharedViewModel.globalEvents.observe(viewLifecycleOwner) { event ->
            when (event) {
                is AppEvent.UserDataRefreshNeeded -> presenter.refreshUserDataFromServer()
                is AppEvent.UserInfoUpdated -> presenter.loadGoldCount()
                else -> Unit
            }
        }
    }

    override fun updateGoldCount(count: Int) {
        // The count is inserted into the localized gold_count_format string.
        tvGoldCount?.text = String.format(getString(R.string.gold_count_format), count)
    }

    /**
     * The stored list is always replaced. If the container is null, no rows are rebuilt and
     * packageViews keeps its old rows.
     */
    override fun showPackages(packages: List<GoldPackageItem>) {
        this.packages = packages
        layoutGoldPackageContainer?.let { container ->
            container.removeAllViews()
            packageViews.clear()
            packages.forEachIndexed { index, pkg ->
                val itemView = createPackageItemView(pkg, index)
                container.addView(itemView)
                packageViews.add(itemView)
            }
        }
    }

    override fun updatePackageSelection(index: Int) {
        // An out-of-range index leaves both the highlight and selectedIndex unchanged. For
        // example, index 3 with three rows returns here, and an empty list rejects every index.
        if (index < 0 || index >= packageViews.size) return
        // Every row is redrawn, so any previous highlight is cleared without the old index being
        // needed.
        packageViews.forEachIndexed { i, view -> updatePackageItemView(view, i == index) }
        selectedIndex = index
    }

    override fun showPaymentDialog() {
        val repository = WelfareRepository()
        // A missing cached setting counts as 0, which opens the payment method dialog directly.
        val vipCheckPosition = repository.getCachedMarketSettingV2()?.vipCheckPosition ?: 0
        if (vipCheckPosition == 1) {
            // The payment dialog is only shown from the notice dialog's confirm callback, so the
            // two dialogs appear one after the other.
            PurchaseNoticeDialog.show(requireContext()) {
                // 如果是1 则优先弹出PurchaseNoticeDialog，用户确认后，在接着显示PaymentMethodDialog
                PaymentMethodDialog.show(requireContext()) { payWay ->
                    presenter.onPaymentConfirmed(payWay)
                }
            }
        } else {
            PaymentMethodDialog.show(requireContext()) { payWay ->
                presenter.onPaymentConfirmed(payWay)
            }
        }
    }

    override fun getLifecycleScope(): LifecycleCoroutineScope = lifecycleScope

    /**
     * Returns a non-null Context by throwing when the fragment is detached, instead of returning
     * null.
     */
    override fun getContext(): Context = super.getContext() ?: throw IllegalStateException("Fragment not attached to a context")

    override fun getActivityOrThrow(): Activity = activity ?: throw IllegalStateException("Fragment not attached to an activity")

    /**
     * The container is passed as the parent so the row gets its layout params, but the row is not
     * attached here because showPackages adds it itself.
     */
    private fun createPackageItemView(pkg: GoldPackageItem, index: Int): View {
        val inflater = LayoutInflater.from(requireContext())
        val view = inflater.inflate(R.layout.item_gold_package, layoutGoldPackageContainer, false)

        val ivBg = view.findViewById<ImageView>(R.id.ivPkgBg)
        val tvGoldAmount = view.findViewById<TextView>(R.id.tvPkgGoldAmount)
        val tvGoldUnit = view.findViewById<TextView>(R.id.tvPkgGoldUnit)
        val tvCurrency = view.findViewById<TextView>(R.id.tvPkgCurrency)
        val tvPrice = view.findViewById<TextView>(R.id.tvPkgPrice)

        tvGoldAmount.text = pkg.goldAmount
        tvCurrency.text = pkg.currency
        tvPrice.text = pkg.price

        // The index captured here is the row's position in packages, and that index is what the
        // presenter receives.
        view.setOnClickListener {
            presenter.selectPackage(index)
        }

        // Rows are built with index 0 highlighted, while selectedIndex stays unchanged until
        // updatePackageSelection runs.
        updatePackageItemView(view, index == 0)
        return view
    }

    /**
     * Looks up the row's children again on every call, then sets the background image and the
     * colour of all four texts to the selected or the unselected style.
     */
    private fun updatePackageItemView(view: View, isSelected: Boolean) {
        val ivBg = view.findViewById<ImageView>(R.id.ivPkgBg)
        val tvGoldAmount = view.findViewById<TextView>(R.id.tvPkgGoldAmount)
        val tvGoldUnit = view.findViewById<TextView>(R.id.tvPkgGoldUnit)
        val tvCurrency = view.findViewById<TextView>(R.id.tvPkgCurrency)
        val tvPrice = view.findViewById<TextView>(R.id.tvPkgPrice)

        if (isSelected) {
            ivBg.setImageResource(R.mipmap.ic_packages_vip_selected_bg)
            tvGoldAmount.setTextColor(selectedColor)
            tvGoldUnit.setTextColor(selectedColor)
            tvCurrency.setTextColor(selectedColor)
            tvPrice.setTextColor(selectedColor)
        } else {
            ivBg.setImageResource(R.mipmap.ic_package_types_unselected)
            tvGoldAmount.setTextColor(unselectedColor)
            tvGoldUnit.setTextColor(unselectedColor)
            tvCurrency.setTextColor(unselectedColor)
            tvPrice.setTextColor(unselectedColor)
        }
    }
}
