/*
 * Shows the five-star review reward screen as the passive view of an MVP pair. It wires the title
 * bar and review button, then hands each decision to FiveStarPresenter. The presenter is
 * initialised in onCreate once the views exist and is told about every resume. It calls back into
 * the show methods to fill the subtitle and show the confirm, reward and already-reviewed dialogs,
 * or into openAppStore to open the store listing. The lifecycle scope and context are exposed to
 * the presenter through the contract.
 */
package com.brilator.xgphone.activity.phone.other

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BaseMvpActivity
import com.brilator.xgphone.contract.FiveStarContract
import com.brilator.xgphone.dialog.ConfirmWithTitleDialog
import com.brilator.xgphone.dialog.SimpleMessageDialog
import com.brilator.xgphone.network.response.fivestar.Star5StateData
import com.brilator.xgphone.presenter.FiveStarPresenter
import com.brilator.xgphone.utils.RewardFormatUtils
import com.brilator.xgphone.widget.CommonTitleBarView

/**
 * 五星好评页面
 */
class FiveStarActivity : BaseMvpActivity<FiveStarContract.View, FiveStarContract.Presenter>(),
    FiveStarContract.View {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_five_star)

        setupTitleBar()
        setupViews()

        // 初始化 Presenter
        presenter.init()
    }

    override fun createPresenter(): FiveStarContract.Presenter = FiveStarPresenter()

    // ============ View 初始化 ============

    private fun setupTitleBar() {
        findViewById<CommonTitleBarView>(R.id.titleBar).apply {
            setBarBackgroundColorInt(Color.TRANSPARENT)
            setBackIcon(R.mipmap.ic_title_back_white)
            // Back only finishes the activity.
            onBackClick = {
                finish()
            }
        }
    }

    private fun setupViews() {
        findViewById<TextView>(R.id.btnReview).setOnClickListener {
            // 委托给 Presenter 处理
            presenter.onReviewButtonClicked()
        }
    }

    override fun onResume() {
        super.onResume()
        // Forwards every resume to the presenter, including the return from a store page opened by
        // openAppStore.
        presenter.onResume()
    }

    // ============ View 回调实现 ============

    override fun showVipDays(vipDays: String) {
        // 设置副标题
        findViewById<TextView>(R.id.tvSubtitle).text =
            getString(R.string.five_star_reward_text, vipDays)
    }

    /**
     * lifecycleScope is cancelled when this activity is destroyed, so work the presenter starts in
     * it ends with the screen.
     */
    override fun getLifecycleScope(): LifecycleCoroutineScope = lifecycleScope

    override fun getContext(): Context = this

    /**
     * Cancel only closes the dialog; the confirm-again button hands control back to the presenter.
     */
    override fun showReviewConfirmDialog() {
        ConfirmWithTitleDialog.show(
            context = this,
            title = getString(R.string.five_star_confirm_title),
            content = getString(R.string.five_star_confirm_content),
            leftButtonText = getString(R.string.five_star_confirm_cancel),
            rightButtonText = getString(R.string.five_star_confirm_again),
            leftButtonTextColor = Color.parseColor("#FF999999"),
            rightButtonTextColor = Color.parseColor("#FF027AFF"),
            onLeftClick = {},
            onRightClick = {
                presenter.onConfirmAgainClicked()
            }
        )
    }

    override fun showVipRewardDialogWithData(data: Star5StateData) {
        val days = formatRewardText(data)
        val message = getString(R.string.five_star_reward_dialog_content, days)
        // The formatted reward text is passed as backendContent together with the fixed dialog
        // type.
        SimpleMessageDialog.show(
            context = this,
            type = SimpleMessageDialog.Type.VIP_REVIEW_SUCCESS_3_DAYS,
            backendContent = message
        )
    }

    /**
     * 按奖励的 value 和 unit 格式化时长；无法格式化时使用兜底文案。
     */
    private fun formatRewardText(data: Star5StateData): String {
        // Whenever formatDuration returns null, the fallback string is used instead, formatted
        // with the raw value alone.
        return RewardFormatUtils.formatDuration(this, data.value, data.unit)
            ?: String.format(getString(R.string.five_star_unit_fallback), data.value)
    }

    override fun showAlreadyReviewedDialog() {
        SimpleMessageDialog.show(
            context = this,
            type = SimpleMessageDialog.Type.REVIEW_ALREADY_JOINED
        )
    }

    override fun openAppStore() {
        // 先用 market:// 打开 Google Play，失败则回退到 https://play.google.com/...
        val packageName = packageName
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$packageName")
            )
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            try {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
                startActivity(intent)
            } catch (e2: ActivityNotFoundException) {
                Toast.makeText(this, R.string.five_star_open_store_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
