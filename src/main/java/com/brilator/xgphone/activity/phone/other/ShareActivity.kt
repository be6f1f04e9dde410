/*
 * Shows the invite-friends screen. onCreate fills the title bar, the rules and invite buttons and
 * the four process steps, then calls presenter.init(). The presenter sends results back through
 * the ShareContract.View methods, which overwrite the step 4 text, the two counters and up to four
 * detail rows. Each of those methods looks its views up again on every call. getContext and
 * getLifecycleScope give the presenter this activity and its lifecycle scope, and redeem results
 * are shown as toasts.
 */
package com.brilator.xgphone.activity.phone.other

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope

import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BaseMvpActivity
import com.brilator.xgphone.contract.ShareContract
import com.brilator.xgphone.dialog.ActivityRulesDialog
import com.brilator.xgphone.dialog.InviteFriendsDialog
import com.brilator.xgphone.presenter.SharePresenter
import com.brilator.xgphone.widget.CommonTitleBarView

/**
 * 分享页面 Activity
 *
 * 显示邀请好友的相关功能，包括邀请奖励、奖励规则、邀请流程等
 */
class ShareActivity : BaseMvpActivity<ShareContract.View, ShareContract.Presenter>(), ShareContract.View {

    /**
     * Returns a new SharePresenter on each call.
     */
    override fun createPresenter(): ShareContract.Presenter {
        return SharePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)

        // The views are filled before presenter.init(), so these defaults are already on screen
        // when any presenter callback replaces them.
        setupTitleBar()
        setupRulesButton()
        setupInviteButton()
        setupInvitationItems()

        // 初始化Presenter
        presenter.init()
    }

    /**
     * 设置标题栏
     */
    private fun setupTitleBar() {
        // The bar is made transparent and given a white back icon so that it sits over the page's
        // own header background.
        val titleBarView = findViewById<CommonTitleBarView>(R.id.titleBar)
        // 设置透明背景
        titleBarView.setBarBackgroundColorInt(android.graphics.Color.TRANSPARENT)
        // 设置白色返回按钮
        titleBarView.setBackIcon(R.mipmap.ic_title_back_white)
        titleBarView.onBackClick = {
            finish()
        }
    }

    /**
     * 设置规则按钮
     * 使用自定义 Dialog 显示规则内容
     */
    private fun setupRulesButton() {
        val tvRules = findViewById<TextView>(R.id.tvRules)
        tvRules.setOnClickListener {
            // The rules and invite dialogs open with this activity as their only argument; no
            // presenter data is passed to them.
            ActivityRulesDialog.show(this)
        }
    }

    /**
     * 设置邀请按钮
     * 显示邀请好友的弹窗
     */
    private fun setupInviteButton() {
        val btnInvite = findViewById<TextView>(R.id.btnInvite)
        btnInvite.setOnClickListener {
            InviteFriendsDialog.show(this)
        }
    }

    /**
     * 设置邀请流程的4个项目
     */
    private fun setupInvitationItems() {
        // Step 1
        val itemStep1 = findViewById<View>(R.id.itemStep1)
        // Each step item includes the same layout, so ivIcon and tvText are looked up inside their
        // own container. The activity's findViewById would return only the first match.
        val ivIcon1 = itemStep1.findViewById<ImageView>(R.id.ivIcon)
        val tvText1 = itemStep1.findViewById<TextView>(R.id.tvText)
        ivIcon1.setImageResource(R.mipmap.ic_invitation_process_1)
        tvText1.text = getString(R.string.share_invitation_step_1)

        // Step 2
        val itemStep2 = findViewById<View>(R.id.itemStep2)
        val ivIcon2 = itemStep2.findViewById<ImageView>(R.id.ivIcon)
        val tvText2 = itemStep2.findViewById<TextView>(R.id.tvText)
        ivIcon2.setImageResource(R.mipmap.ic_invitation_process_2)
        tvText2.text = getString(R.string.share_invitation_step_2)

        // Step 3
        val itemStep3 = findViewById<View>(R.id.itemStep3)
        val ivIcon3 = itemStep3.findViewById<ImageView>(R.id.ivIcon)
        val tvText3 = itemStep3.findViewById<TextView>(R.id.tvText)
        ivIcon3.setImageResource(R.mipmap.ic_invitation_process_3)
        tvText3.text = getString(R.string.share_invitation_step_3)

        // Step 4
        val itemStep4 = findViewById<View>(R.id.itemStep4)
        val ivIcon4 = itemStep4.findViewById<ImageView>(R.id.ivIcon)
        val tvText4 = itemStep4.findViewById<TextView>(R.id.tvText)
        ivIcon4.setImageResource(R.mipmap.ic_invitation_process_4)
        // The step 4 string takes two format arguments. "1" and "300" fill them until
        // showInvitationRewards rewrites the text with the presenter's values.
        tvText4.text = getString(R.string.share_invitation_step_4, "1", "300")
    }

    /**
     * 设置邀请人数
     */
    private fun setupInvitedCount() {
        val tvLeftCount = findViewById<TextView>(R.id.tvLeftCount)
        val tvRightCount = findViewById<TextView>(R.id.tvRightCount)
        // 设置测试数据
        tvLeftCount.text = "0"
        tvRightCount.text = "0"
    }

    /**
     * 设置邀请明细（前4条）
     */
    private fun setupInvitationDetails() {
        // 测试数据
        val details = listOf(
            Pair("13000000001", "2024.12.28"),
            Pair("13000000002", "2024.12.27"),
            Pair("13000000003", "2024.12.26"),
            Pair("13000000004", "2024.12.25")
        )

        // 设置前4条
        val detailIds = listOf(
            R.id.itemDetail1,
            R.id.itemDetail2,
            R.id.itemDetail3,
            R.id.itemDetail4
        )

        detailIds.forEachIndexed { index, id ->
            if (index < details.size) {
                val detailView = findViewById<View>(id)
                val tvPhoneNumber = detailView.findViewById<TextView>(R.id.tvPhoneNumber)
                val tvTime = detailView.findViewById<TextView>(R.id.tvTime)
                tvPhoneNumber.text = details[index].first
                tvTime.text = details[index].second
            }
        }
    }

    // ==================== ShareContract.View 接口方法实现 ====================

    /**
     * 显示邀请人数
     */
    override fun showInvitedCount(leftCount: String, rightCount: String) {
        val tvLeftCount = findViewById<TextView>(R.id.tvLeftCount)
        val tvRightCount = findViewById<TextView>(R.id.tvRightCount)
        // The values are shown exactly as given; any formatting is up to the presenter.
        tvLeftCount.text = leftCount
        tvRightCount.text = rightCount
    }

    /**
     * 显示邀请奖励信息
     * 更新 Step 4 的描述文本
     */
    override fun showInvitationRewards(vipDays: String, points: String) {
        val itemStep4 = findViewById<View>(R.id.itemStep4)
        val tvText4 = itemStep4.findViewById<TextView>(R.id.tvText)
        // This uses the same resource and argument order as setupInvitationItems, so vipDays fills
        // the first placeholder and points the second.
        tvText4.text = getString(R.string.share_invitation_step_4, vipDays, points)
    }

    /**
     * 显示邀请明细
     * 更新 Detail Card 中的数据
     */
    override fun showInvitationDetails(details: List<Pair<String, String>>) {
        val detailIds = listOf(
            R.id.itemDetail1,
            R.id.itemDetail2,
            R.id.itemDetail3,
            R.id.itemDetail4
        )

        // At most four entries are shown. Example: with two details, rows 3 and 4 keep whatever
        // text they already had, since missing rows are not cleared.
        detailIds.forEachIndexed { index, id ->
            if (index < details.size) {
                val detailView = findViewById<View>(id)
                val tvPhoneNumber = detailView.findViewById<TextView>(R.id.tvPhoneNumber)
                val tvTime = detailView.findViewById<TextView>(R.id.tvTime)
                tvPhoneNumber.text = details[index].first
                tvTime.text = details[index].second
            }
        }
    }

    /**
     * 显示兑换成功
     */
    override fun showRedeemSuccess(message: String) {
        // Both success and error only show the message as a toast, so the presenter chooses the
        // wording.
        showToast(message)
    }

    /**
     * 显示兑换错误
     */
    override fun showRedeemError(message: String) {
        showToast(message)
    }

    /**
     * 显示加载中
     */
    override fun showLoading() {
    }

    /**
     * 隐藏加载
     */
    override fun hideLoading() {
    }

    /**
     * 获取 Context
     */
    override fun getContext(): Context {
        // Returns the activity itself, so the presenter holds an Activity context.
        return this
    }

    /**
     * 获取生命周期作用域
     */
    override fun getLifecycleScope(): LifecycleCoroutineScope {
        // lifecycleScope is cancelled when the activity is destroyed, so presenter coroutines
        // launched in it stop with the screen.
        return lifecycleScope
    }
}
