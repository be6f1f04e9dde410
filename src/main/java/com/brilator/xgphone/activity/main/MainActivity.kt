/*
 * Hosts the four bottom tabs (phone, SMS, contacts, mine) in a ViewPager2 with swiping turned off,
 * so the custom tab bar and the presenter's selectTab calls are the only ways to change page. Tab
 * changes and data refreshes are handed to the presenter, which reaches back through the View
 * methods such as showTab. App-wide AppEvents from SharedViewModel drive the SMS batch-delete
 * mode: the tab bar is swapped for a delete button, the pager is re-anchored above it and back
 * presses are swallowed until the mode ends. Calls from other screens go through
 * NavigationContract, which first selects tab 0 and then reaches PhoneWrapperFragment on a later
 * main-thread turn, or through UnifiedCallFlowManager, which checks the record-audio permission
 * before opening CallActivity.
 */
package com.brilator.xgphone.activity.main

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.main.adapter.MainTabPagerAdapter
import com.brilator.xgphone.activity.main.tab.ContactsWrapperFragment
import com.brilator.xgphone.activity.main.tab.MineWrapperFragment
import com.brilator.xgphone.activity.main.tab.PhoneWrapperFragment
import com.brilator.xgphone.activity.main.tab.SmsWrapperFragment
import com.brilator.xgphone.activity.phone.account.AccountMigrationActivity
import com.brilator.xgphone.activity.phone.call.CallActivity
import com.brilator.xgphone.base.mvp.BaseMvpActivity
import com.brilator.xgphone.business.talk.TalkSystemInfoManager
import com.brilator.xgphone.business.talk.UnifiedCallFlowManager
import com.brilator.xgphone.contract.MainContract
import com.brilator.xgphone.contract.NavigationContract
import com.brilator.xgphone.databinding.ActivityMainBinding
import com.brilator.xgphone.model.event.AppEvent
import com.brilator.xgphone.permissions.ContactsPermissionHelper
import com.brilator.xgphone.permissions.LinphonePermissionHelper
import com.brilator.xgphone.permissions.StoragePermissionHelper
import com.brilator.xgphone.presenter.MainPresenter
import com.brilator.xgphone.upgrade.AppUpgradeManager
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.viewmodel.SharedViewModel
import kotlinx.coroutines.launch

/**
 * 主Activity - 底部4 Tab的容器
 *
 * 职责（MVP架构）：
 * - 处理 View 生命周期和用户交互
 * - 将业务逻辑委托给 MainPresenter 处理
 * - 实现 View 接口，提供 UI 操作方法
 *
 * 架构：
 * - 使用 ViewPager2 管理4个Tab Fragment
 * - 底部自定义Tab栏，不使用 BottomNavigationView
 * - 每个Tab是独立的子容器（PhoneWrapperFragment、SmsWrapperFragment等）
 *
 * @see MainPresenter
 * @see MainContract
 */
class MainActivity : BaseMvpActivity<MainContract.View, MainContract.Presenter>(),
    MainContract.View,
    NavigationContract,
    ContactsPermissionRequester {

    private lateinit var binding: ActivityMainBinding
    private lateinit var contactsPermissionHelper: ContactsPermissionHelper
    private lateinit var silentContactsPermissionHelper: ContactsPermissionHelper
    internal lateinit var audioPermissionHelper: LinphonePermissionHelper
    internal lateinit var storagePermissionHelper: StoragePermissionHelper
    private val appUpgradeManager by lazy { AppUpgradeManager() }
    private val talkSystemInfoManager by lazy { TalkSystemInfoManager() }

    /** 统一电话流程：有录音权限时直接打开通话页，否则先申请权限 */
    private val unifiedCallFlowManager by lazy {
        UnifiedCallFlowManager(this) { phoneNumber ->
            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                showPermissionDialog(phoneNumber)
            } else {
                // Uses the same extra key as showPermissionDialog, so both ways into CallActivity
                // pass the number in the same way.
                val intent = Intent(this, CallActivity::class.java).apply {
                    putExtra("extra_phone_number", phoneNumber)
                }
                startActivity(intent)
            }
        }
    }

    /**
     * The order of this list defines the tab indices 0 to 3 used by selectTab, by the getOrNull
     * lookups below and by the icon arrays in updateTabUi. Reordering one without the others
     * breaks tab mapping. After a recreation the pager restores its own fragments (tagged "f" +
     * position), and those take the place of the new instances.
     */
    private val fragments: List<Fragment> by lazy {
        listOf(
            PhoneWrapperFragment(),
            SmsWrapperFragment(),
            ContactsWrapperFragment(),
            MineWrapperFragment()
        ).mapIndexed { position, fragment -> supportFragmentManager.findFragmentByTag("f$position") ?: fragment }
    }

    /**
     * Lazy, so it is only built on the first phone-tab click; each click on that tab is passed to
     * it after the tab is selected.
     */
    private val phoneTabSecretClickHandler by lazy {
        PhoneTabSecretClickHandler(this)
    }

    /** 申请录音权限，授权后打开通话页 */
    private fun showPermissionDialog(phoneNumber: String) {
        // The shared helper was registered in onCreate (a helper built now could not register for
        // the result); the callback captures this phone number.
        audioPermissionHelper.checkAndRequestWithCallback { granted ->
            if (granted) {
                val intent = Intent(this, CallActivity::class.java).apply {
                    putExtra("extra_phone_number", phoneNumber)
                }
                startActivity(intent)
            }
        }
    }

    // ==================== MVP 生命周期 ====================

    override fun createPresenter(): MainContract.Presenter {
        return MainPresenter(this)
    }

    // ==================== 生命周期方法 ====================

    override fun onCreate(savedInstanceState: Bundle?) {
        // The order matters: the binding must exist before any setup step touches views, and the
        // permission helpers are created first so they are registered before the activity starts.
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initPermissionHelpers()
        setupViewPager()
        setupTabClicks()
        setupSmsDeleteButton()
        setupTabBarInsets()
        setupEventListeners()
        setupAppLifecycleObserver()
        setupBatchModeBackPressHandler()
        initFirstTab()
        // 首屏同步数据
        presenter.initUserInfoSync()
        // 冷启动时通知 Presenter
        if (savedInstanceState == null) {
            presenter.onHomeColdStart()
        }
        // 异步初始化
        launchAsyncInitialization()
    }

    /**
     * This runs on every resume, including a return from CallActivity or AccountMigrationActivity,
     * not just the first display.
     */
    override fun onResume() {
        super.onResume()
        // 每次回到首页时通知 Presenter
        presenter.onHomeVisible()
    }

    /**
     * The lazy upgrade and call-flow managers are released here, after the activity's own
     * teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        unifiedCallFlowManager.destroy()
        appUpgradeManager.onDestroy()
    }

    // ==================== 初始化方法 ====================

    private fun setupViewPager() {
        val adapter = MainTabPagerAdapter(this, fragments)
        // With swiping off, the visible page changes only through setCurrentItem in showTab.
        binding.vpMain.isUserInputEnabled = false
        binding.vpMain.adapter = adapter
    }

    private fun setupTabBarInsets() {
        // The tab bar's bottom margin follows the navigation-bar inset. For example, a 48px
        // gesture bar gives a 48px margin, keeping the tabs above it in edge-to-edge layouts.
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutBottomTabs) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // The cast assumes the tab bar's parent is a ConstraintLayout; any other parent throws
            // here.
            val params = view.layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = systemBars.bottom
            view.layoutParams = params
            // The insets are returned unconsumed, so other views still receive them.
            insets
        }
        // This forces an insets pass, so the margin is applied even if insets were dispatched
        // before the listener was set.
        ViewCompat.requestApplyInsets(binding.layoutBottomTabs)
    }

    private fun setupTabClicks() {
        // The indices 0 to 3 here must match the order of the fragments list and the icon arrays
        // in updateTabUi.
        binding.layoutTabPhone.setOnClickListener {
            presenter.selectTab(0)
            handlePhoneTabSecretClick()
        }
        binding.layoutTabSms.setOnClickListener {
            presenter.selectTab(1)
        }
        binding.layoutTabContacts.setOnClickListener {
            presenter.selectTab(2)
        }
        binding.layoutTabMine.setOnClickListener {
            presenter.selectTab(3)
        }
    }

    private fun handlePhoneTabSecretClick() {
        phoneTabSecretClickHandler.onPhoneTabClicked()
    }

    /** 请求通讯录权限，并通过回调返回结果 */
    override fun requestContactsPermission(onGranted: () -> Unit, onDenied: () -> Unit) {
        contactsPermissionHelper.checkAndRequestWithCallback { granted ->
            if (granted) onGranted() else onDenied()
        }
    }

    private fun initPermissionHelpers() {
        // The two contacts helpers differ only in what happens on denial. Both report a grant to
        // the presenter, which in turn calls onContactsPermissionGranted below.
        contactsPermissionHelper = ContactsPermissionHelper(
            this,
            onGranted = { presenter.onContactsPermissionGranted() },
            onDenied = { MMKVUtils.putBoolean("contacts_permission_denied", true) }
        )
        silentContactsPermissionHelper = ContactsPermissionHelper(
            this,
            onGranted = { presenter.onContactsPermissionGranted() },
            onDenied = {}
        )
        // A denied audio permission is recorded through MMKVUtils, and a grant needs no action
        // here because showPermissionDialog passes its own callback.
        audioPermissionHelper = LinphonePermissionHelper(
            this,
            onGranted = {},
            onDenied = { MMKVUtils.markAudioPermissionDenied() }
        )
        storagePermissionHelper = StoragePermissionHelper(
            this,
            onGranted = { },
            onDenied = { }
        )
    }

    private fun setupSmsDeleteButton() {
        // The click is forwarded to the SMS wrapper at index 1. If that slot holds some other
        // fragment type, the safe cast makes the click do nothing.
        binding.layoutSmsDeleteButton.setOnClickListener {
            (fragments.getOrNull(1) as? SmsWrapperFragment)?.onDeleteClicked()
        }
    }

    private fun setupEventListeners() {
        // The observer is tied to this activity's lifecycle, so events are delivered only while it
        // is at least started and stop when it is destroyed.
        SharedViewModel.globalEvents.observe(this) { event ->
            LogUtils.d("MainActivity", "收到全局事件: ${event::class.java.simpleName}")
            when (event) {
                is AppEvent.UserDataRefreshNeeded -> {
                    presenter.refreshUserData()
                }
                is AppEvent.SmsBatchModeEntered -> {
                    showSmsDeleteButton()
                    // Selection starts empty when batch mode opens, so the button first shows its
                    // disabled look until a SmsSelectionChanged count arrives.
                    updateSmsDeleteButtonState(0)
                }
                is AppEvent.SmsBatchModeExited -> {
                    hideSmsDeleteButton()
                }
                is AppEvent.SmsSelectionChanged -> {
                    updateSmsDeleteButtonState(event.count)
                }
                is AppEvent.NavigateToSmsTab -> {
                    presenter.selectTab(1)
                }
                else -> {}
            }
        }
    }

    /**
     * 监听应用前后台切换：切回前台时刷新用户数据
     */
    private fun setupAppLifecycleObserver() {
        // Every ON_START of the whole process, meaning the app comes back to the foreground,
        // triggers a user-data refresh.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                presenter.refreshUserData()
            }
        }
        // If the process is already started when this is added, Lifecycle replays ON_START at
        // once, so a refresh also runs at registration.
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
        // The process lifecycle outlives this activity, so the observer is removed on destroy;
        // otherwise it would keep the activity and presenter reachable.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                ProcessLifecycleOwner.get().lifecycle.removeObserver(observer)
            }
        })
    }

    /**
     * 短信多选批量模式：在该页面拦截系统返回。
     * 通过 [SharedViewModel] 监听进入/退出事件，在进入时启用拦截，退出时禁用。
     */
    private fun setupBatchModeBackPressHandler() {
        // The callback starts disabled, so back behaves normally until batch mode is entered.
        val callback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                // 批量模式下只拦截返回键，不做其他处理
            }
        }
        // Registered with this activity as owner, so the dispatcher drops it on destroy.
        onBackPressedDispatcher.addCallback(this, callback)

        // This is a second, separate observer on the same LiveData. It receives the same
        // batch-mode events as the one in setupEventListeners and only toggles the back
        // interception.
        SharedViewModel.globalEvents.observe(this) { event ->
            when (event) {
                is AppEvent.SmsBatchModeEntered -> {
                    callback.isEnabled = true
                }
                is AppEvent.SmsBatchModeExited -> {
                    callback.isEnabled = false
                }
                else -> {}
            }
        }
    }

    private fun initFirstTab() {
        // The starting tab comes from the presenter rather than the ViewPager default of 0, so it
        // goes through the same selectTab path as a tap.
        presenter.selectTab(presenter.getDefaultTabIndex())
    }

    private fun launchAsyncInitialization() {
        // The steps run in order on lifecycleScope, so the coroutine is cancelled if the activity
        // is destroyed before it finishes.
        lifecycleScope.launch {
            // 刷新用户数据
            refreshUserData()
            // 检查版本更新
            appUpgradeManager.checkAndPrompt(this@MainActivity, lifecycleScope)
            // 检查话务系统业务信息
            checkTalkSystemInfo()
            callSmsPayInfoApi()
        }
    }

    private suspend fun refreshUserData() {
        presenter.refreshUserData()
    }

    // ==================== View 接口实现 ====================

    override fun showTab(index: Int) {
        // Presenter callbacks can arrive after finish(), so view work is skipped once the activity
        // is going away.
        if (isFinishing || isDestroyed) return
        try {
            // 1. 切换ViewPager2
            binding.vpMain.setCurrentItem(index, false)
            // 2. 更新底部Tab UI
            updateTabUi(index)
        } catch (e: Exception) {
            LogUtils.e(e, "MainActivity showTab error")
        }
    }

    /**
     * Batch mode hides the tab bar and divider. The pager's bottom is then tied to the top of the
     * delete button, and bottomToBottom is cleared so only one bottom constraint is active.
     */
    override fun showSmsDeleteButton() {
        if (isFinishing || isDestroyed) return
        binding.layoutSmsDeleteButton.isVisible = true
        binding.layoutBottomTabs.isVisible = false
        binding.viewBottomDivider.isVisible = false
        val params = binding.vpMain.layoutParams as ConstraintLayout.LayoutParams
        params.bottomToTop = binding.layoutSmsDeleteButton.id
        params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        binding.vpMain.layoutParams = params
    }

    /**
     * This reverses showSmsDeleteButton and ties the pager's bottom back to the divider above the
     * tab bar.
     */
    override fun hideSmsDeleteButton() {
        binding.layoutSmsDeleteButton.isVisible = false
        binding.layoutBottomTabs.isVisible = true
        binding.viewBottomDivider.isVisible = true
        val params = binding.vpMain.layoutParams as ConstraintLayout.LayoutParams
        params.bottomToTop = binding.viewBottomDivider.id
        params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        binding.vpMain.layoutParams = params
    }

    override fun updateSmsDeleteButtonState(selectedCount: Int) {
        // A count of 1 or more shows the usable icon and dark text. A count of 0 or less shows the
        // disabled icon and light grey text.
        if (selectedCount > 0) {
            binding.ivSmsDeleteIcon.setImageResource(R.mipmap.ic_sms_clear_useable)
            binding.tvSmsDeleteText.setTextColor(Color.parseColor("#FF333333"))
        } else {
            binding.ivSmsDeleteIcon.setImageResource(R.mipmap.ic_sms_clear_unable)
            binding.tvSmsDeleteText.setTextColor(Color.parseColor("#FFCCCCCC"))
        }
    }

    /**
     * This is the no-callback overload from the View contract. A grant still reaches the presenter
     * through the helper's onGranted.
     */
    override fun requestContactsPermission() {
        // This is a separate helper whose denial records nothing, unlike the shared
        // contactsPermissionHelper. It is registered in onCreate.
        silentContactsPermissionHelper.checkAndRequest()
    }

    override fun onContactsPermissionGranted() {
        (fragments.getOrNull(2) as? ContactsWrapperFragment)?.let { fragment ->
            if (fragment.isAdded && fragment.view != null) {
                fragment.onContactsPermissionGranted()
            }
        }
    }

    override fun showAccountMigration() {
        if (isFinishing || isDestroyed) return
        try {
            startActivity(Intent(this, AccountMigrationActivity::class.java))
        } catch (e: Exception) {
            LogUtils.e(e, "AccountMigration MainActivity 启动 AccountMigrationActivity 失败")
        }
    }

    // ==================== UI 更新方法 ====================

    private fun updateTabUi(selectedIndex: Int) {
        // The tab views at each index are styled by comparing against selectedIndex. For example,
        // an index of 2 gives the contacts icon its selected image and all other tabs their
        // unselected look, while an index outside 0 to 3 leaves every tab unselected.
        if (isFinishing || isDestroyed) return
        try {
            val selectedColor = getColor(R.color.tab_text_selected)
            val unselectedColor = getColor(R.color.tab_text_unselected)
            val selectedIcons =
                intArrayOf(
                    R.mipmap.ic_tab_phone_selected,
                    R.mipmap.ic_tab_sms_selected,
                    R.mipmap.ic_tab_contacts_selected,
                    R.mipmap.ic_tab_mine_selected,
                )
            val unselectedIcons =
                intArrayOf(
                    R.mipmap.ic_tab_phone_unselected,
                    R.mipmap.ic_tab_sms_unselected,
                    R.mipmap.ic_tab_contacts_unselected,
                    R.mipmap.ic_tab_mine_unselected,
                )
            val tabIcons = listOf(binding.ivTabPhone, binding.ivTabSms, binding.ivTabContacts, binding.ivTabMine)
            val tabTexts = listOf(binding.tvTabPhone, binding.tvTabSms, binding.tvTabContacts, binding.tvTabMine)
            tabIcons.forEachIndexed { index, icon ->
                icon.setImageResource(if (index == selectedIndex) selectedIcons[index] else unselectedIcons[index])
            }
            tabTexts.forEachIndexed { index, text ->
                text.setTextColor(if (index == selectedIndex) selectedColor else unselectedColor)
            }
        } catch (e: Exception) {
            LogUtils.e(e, "MainActivity updateTabUi error")
        }
    }

    // ==================== 话务系统业务信息 ====================

    private fun checkTalkSystemInfo() {
        // The payload is ignored here, and receiving it only produces a log line.
        talkSystemInfoManager.checkTalkSystemInfo(this, lifecycleScope) { _ ->
            LogUtils.i("MainActivity: 话务系统业务信息已接收")
        }
    }

    // ==================== NavigationContract 实现 ====================

    override fun navigateToDialWithNumber(phoneNumber: String) {
        // 切换到电话Tab
        presenter.selectTab(0)
        // 延迟切换到拨号盘并填入号码
        binding.vpMain.postDelayed({
            // The 200 ms delay gives the phone tab time to settle after selectTab. If the slot is
            // not a PhoneWrapperFragment, nothing happens.
            val phoneFragment = fragments.getOrNull(0) as? PhoneWrapperFragment
            phoneFragment?.apply {
                switchToDialTab()
                setDialNumber(phoneNumber)
            }
        }, 200)
    }

    override fun startCall(phoneNumber: String) {
        presenter.selectTab(0)
        // post defers the call until after the current main-thread work, so the tab switch is
        // processed before the fragment is asked to call.
        binding.vpMain.post {
            val phoneFragment = fragments.getOrNull(0) as? PhoneWrapperFragment
            phoneFragment?.startCall(phoneNumber)
        }
    }

    /**
     * 预检通过后继续拨号流程。
     */
    fun proceedAfterPrecheck(phoneNumber: String) {
        // This is not part of NavigationContract. It uses the same select-then-post pattern as
        // startCall to continue the dial flow inside the phone tab.
        presenter.selectTab(0)
        binding.vpMain.post {
            val phoneFragment = fragments.getOrNull(0) as? PhoneWrapperFragment
            phoneFragment?.proceedAfterPrecheck(phoneNumber)
        }
    }

    /**
     * This does not switch tabs. The number goes to the unified flow manager, which was built with
     * the permission-or-open lambda at the top of the class.
     */
    override fun startCallSilently(phoneNumber: String) {
        LogUtils.d("MainActivity", "startCallSilently: ${maskPhone(phoneNumber)}")
        unifiedCallFlowManager.startCall(phoneNumber)
    }

    /**
     * The log keeps only the last four characters. For example, "  5551234 " trims to "5551234"
     * and becomes "***1234", "12" becomes "***12", and a blank string becomes "".
     */
    private fun maskPhone(phone: String): String {
        val trimmed = phone.trim()
        if (trimmed.isEmpty()) return ""
        val suffix = if (trimmed.length >= 4) trimmed.takeLast(4) else trimmed
        return "***$suffix"
    }

    override fun navigateToSms() {
        presenter.selectTab(1)
    }

    private fun callSmsPayInfoApi() {
    }

    override fun initUserInfoSync() {
    }

}
