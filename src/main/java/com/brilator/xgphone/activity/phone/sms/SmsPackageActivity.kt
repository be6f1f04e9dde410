/*
 * Lets the user spend coins on SMS bundles. onCreate binds the layout, fills the header with the
 * locally stored SMS count and expiry date, then asks the presenter for the bundle list. The
 * presenter drives the screen back through the View callbacks: the list, the coin count, the
 * confirm and not-enough-coins dialogs, a toast, and the post-exchange update. Each bundle row is
 * known only by its position, which is passed back on both click and confirm, so the order shown
 * must match the presenter's list. After a successful exchange the coin count, SMS count and
 * expiry date go to the views and to MMKV keys.
 */
package com.brilator.xgphone.activity.phone.sms

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.phone.vip.VipCenterActivity
import com.brilator.xgphone.base.mvp.BaseMvpActivity
import com.brilator.xgphone.contract.SmsPackageContract
import com.brilator.xgphone.databinding.ActivitySmsPackageBinding
import com.brilator.xgphone.databinding.ItemSmsPackageBinding
import com.brilator.xgphone.dialog.ExchangeConfirmDialog
import com.brilator.xgphone.presenter.SmsPackagePresenter
import com.brilator.xgphone.utils.MMKVUtils

/**
 * 短信套餐兑换
 * 使用 MVP 架构模式
 */
class SmsPackageActivity : BaseMvpActivity<SmsPackageContract.View, SmsPackageContract.Presenter>(),
    SmsPackageContract.View {

    /**
     * Assigned in onCreate before initViews or any presenter call can use it.
     */
    private lateinit var binding: ActivitySmsPackageBinding

    /**
     * 创建Presenter实例
     */
    override fun createPresenter(): SmsPackageContract.Presenter {
        return SmsPackagePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySmsPackageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initViews()
        // Stored values fill the header before the presenter is asked for data.
        initSmsInfo()
        presenter.loadPackages()
    }

    /**
     * 初始化视图（使用 ViewBinding）
     */
    private fun initViews() {
        // 设置返回按钮点击事件
        binding.ivBack.setOnClickListener {
            finish()
        }

        // 设置标题
        binding.tvTitle.text = getString(R.string.sms_package_title)
        
        // 设置右侧会员按钮点击事件
        binding.layoutRight.setOnClickListener {
            val intent = Intent(this, VipCenterActivity::class.java)
            startActivity(intent)
        }

        // 初始化金币数量显示
        binding.tvGoldCount.text = "0"
    }

    /**
     * 初始化短信信息
     */
    private fun initSmsInfo() {
        // 从 MMKV 读取短信数量
        val savedSmsCount = MMKVUtils.getUserSmsCount()
        Log.d("SmsPackageActivity", "initSmsInfo - savedSmsCount=$savedSmsCount")
        binding.tvSmsCount.text = savedSmsCount.toString()
        
        // 从 userInfo 中读取到期时间（使用 smsExpiryDate 字段），没有则读取 MMKV
        val userInfo = MMKVUtils.getUserInfo()
        // The sms_expiry_date key is read only when userInfo?.smsExpiryDate yields null; a present
        // but empty value is kept.
        val expiryDate = userInfo?.smsExpiryDate ?: MMKVUtils.getString("sms_expiry_date", "")
        
        Log.d("SmsPackageActivity", "initSmsInfo - userInfo.smsCnt=${userInfo?.smsCnt}")
        
        // An empty date from either source is shown as "--".
        binding.tvSmsExpiryValue.text = if (expiryDate.isEmpty()) "--" else expiryDate
    }

    /**
     * 获取LifecycleCoroutineScope用于协程
     */
    override fun getLifecycleScope(): LifecycleCoroutineScope {
        // That scope is cancelled when the activity is destroyed.
        return lifecycleScope
    }

    /**
     * 显示套餐列表
     * @param list 套餐列表
     */
    override fun showPackages(list: List<SmsPackageContract.PackageItem>) {
        // If the container is missing, the list is not shown at all; removeAllViews makes a
        // repeated call replace the rows rather than append to them.
        val packageContainer = binding.root.findViewById<LinearLayout>(R.id.layoutPackageList) ?: return
        packageContainer.removeAllViews()

        list.forEachIndexed { index, item ->
            val itemView = createPackageItemView(item, index)
            packageContainer.addView(itemView)
        }
    }

    /**
     * 创建套餐项视图
     */
    private fun createPackageItemView(item: SmsPackageContract.PackageItem, index: Int): View {
        // showPackages already returned when this lookup fails, so the throw is reached only if
        // the layout changes between the two lookups.
        val packageContainer = binding.root.findViewById<LinearLayout>(R.id.layoutPackageList)
            ?: throw IllegalStateException("Package list container not found")

        // 使用 ViewBinding 创建item视图
        val itemBinding = ItemSmsPackageBinding.inflate(
            LayoutInflater.from(this),
            packageContainer,
            false
        )

        // 绑定数据
        bindPackageItemData(itemBinding, item, index)

        // 设置布局参数
        val itemView = itemBinding.root
        setupPackageItemLayout(itemView, index)

        return itemView
    }

    /**
     * 绑定套餐项数据
     */
    private fun bindPackageItemData(binding: ItemSmsPackageBinding, item: SmsPackageContract.PackageItem, index: Int) {
        // ViewBinding 编译时类型安全，永远不会为空，无需 null 检查
        binding.tvPackageCount.text = item.coins
        binding.tvPackageMain.text = getString(R.string.sms_package_main_format, item.smsCount)
        binding.tvPackageSub.text = getString(R.string.sms_package_validity_format, item.validityDays)

        // 设置兑换按钮点击事件
        binding.tvExchange.setOnClickListener {
            // The listener captures the row position, not the item, so the presenter resolves the
            // bundle from its own list by index.
            presenter.onExchangeClicked(index)
        }
    }

    /**
     * 设置套餐项布局参数
     */
    private fun setupPackageItemLayout(itemView: View, index: Int) {
        // Converts dp to pixels: with density 3.0 the height 75 becomes 225 px, the side margins
        // 10 become 30 px and the gap 20 becomes 60 px; toInt truncates any fraction.
        val density = resources.displayMetrics.density
        val height = (75 * density).toInt()
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            height
        )
        layoutParams.marginStart = (10 * density).toInt()
        layoutParams.marginEnd = (10 * density).toInt()
        // The first row gets no top margin, so the 20 dp gap appears only between rows.
        layoutParams.topMargin = if (index == 0) 0 else (20 * density).toInt()
        itemView.layoutParams = layoutParams
    }

    /**
     * 显示金币数量
     * @param gold 金币数量
     */
    override fun showGoldCount(gold: Int) {
        binding.tvGoldCount.text = gold.toString()
    }

    /**
     * 显示兑换确认弹窗
     * @param content 弹窗消息
     * @param index 套餐索引
     */
    override fun showExchangeConfirm(content: String, index: Int) {
        ExchangeConfirmDialog.show(
            context = this,
            content = content,
            cancelTextResId = R.string.dialog_cancel,
            confirmTextResId = R.string.dialog_exchange,
            title = null
        ) {
            // Returns the same index that showExchangeConfirm received, so the confirmed bundle is
            // the one that was clicked.
            presenter.onConfirmExchange(index)
        }
    }

    /**
     * 显示金币不足提示
     * @param requiredGold 需要的金币
     * @param currentGold 当前金币
     */
    override fun showGoldNotEnough(requiredGold: Int, currentGold: Int) {
        // requiredGold and currentGold are not used in the message, which is a fixed string.
        val message = getString(R.string.sms_package_gold_not_enough)

        ExchangeConfirmDialog.show(
            context = this,
            content = message,
            cancelTextResId = R.string.dialog_cancel,
            confirmTextResId = R.string.common_go_check,
            title = getString(R.string.dialog_hint_title)
        ) {
            // 跳转到会员中心页面的第二个选项卡
            val intent = Intent(this, VipCenterActivity::class.java)
            // The key and value must match what VipCenterActivity reads for its initial tab.
            intent.putExtra("extra_initial_tab", 1)
            startActivity(intent)
        }
    }

    /**
     * 显示兑换结果提示
     * @param message 提示消息
     */
    override fun showExchangeResult(message: String) {
        Toaster.show(message)
    }

    /**
     * 兑换成功后更新显示
     * @param gold 新的金币数量
     * @param smsCount 短信数量
     * @param expiryDate 有效期
     */
    override fun updateAfterExchange(gold: Int, smsCount: Int, expiryDate: String) {
        // Views are updated first, then the same three values are written to MMKV.
        Log.d("SmsPackageActivity", "updateAfterExchange - gold=$gold, smsCount=$smsCount, expiryDate=$expiryDate")
        // 更新金币显示
        updateGoldDisplay(gold)

        // 更新短信信息显示
        updateSmsInfoDisplay(smsCount, expiryDate)

        // 保存到 MMKV（兼容性保留）
        updateLegacyFields(gold, smsCount, expiryDate)
    }

    /**
     * 更新金币显示
     */
    private fun updateGoldDisplay(gold: Int) {
        binding.tvGoldCount.text = gold.toString()
    }

    /**
     * 更新短信信息显示
     */
    private fun updateSmsInfoDisplay(smsCount: Int, expiryDate: String) {
        Log.d("SmsPackageActivity", "updateSmsInfoDisplay - 设置 smsCount=$smsCount")
        binding.tvSmsCount.text = smsCount.toString()
        // Unlike initSmsInfo, an empty expiryDate here leaves the field blank instead of showing
        // "--".
        binding.tvSmsExpiryValue.text = expiryDate
    }

    /**
     * 更新 MMKV 数据（兼容性保留）
     */
    private fun updateLegacyFields(gold: Int, smsCount: Int, expiryDate: String) {
        // Of these three keys, only sms_expiry_date is read in this file, and only as the fallback
        // in initSmsInfo.
        MMKVUtils.putInt("user_gold_count", gold)
        MMKVUtils.putInt("sms_vip_count", smsCount)
        MMKVUtils.putString("sms_expiry_date", expiryDate)
    }
}
