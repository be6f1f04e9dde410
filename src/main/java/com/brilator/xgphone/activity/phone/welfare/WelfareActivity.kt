/*
 * Runs a welfare screen with three cards (five-star review, share, check-in) and a redeem-code
 * entry in the title bar, and hands every click to the presenter instead of acting on it here. The
 * presenter drives the screen by calling back the View methods: showWelfareItems fills default
 * text and click handlers, showWelfareConfig hides cards and rewrites texts, and the navigate
 * methods open dialogs or other activities. The redeem flow goes from the title-bar click through
 * the presenter to navigateToRedeemCode, then from the dialog's callback to onConfirmRedeem and
 * finally to showRedeemResult. The input dialog is stored in currentRedeemDialog so that the
 * success dialog can close it.
 */
package com.brilator.xgphone.activity.phone.welfare

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.phone.checkin.CheckinActivity
import com.brilator.xgphone.activity.phone.other.FiveStarActivity
import com.brilator.xgphone.activity.phone.other.ShareActivity
import com.brilator.xgphone.activity.phone.points.PointsDetailActivity
import com.brilator.xgphone.base.mvp.BaseMvpActivity
import com.brilator.xgphone.contract.WelfareContract
import com.brilator.xgphone.databinding.ActivityWelfareBinding
import com.brilator.xgphone.dialog.ConfirmWithTitleDialog
import com.brilator.xgphone.dialog.RedeemCodeDialog
import com.brilator.xgphone.dialog.SimpleMessageDialog
import com.brilator.xgphone.model.ErrorCode
import com.brilator.xgphone.network.response.market.MarketSettingData
import com.brilator.xgphone.presenter.WelfarePresenter
import com.brilator.xgphone.utils.RewardFormatUtils
import android.content.Context

/**
 * ClassName: WelfareActivity
 * Description: 福利中心页面，集中展示五星好评、分享、签到等福利项
 */
class WelfareActivity : BaseMvpActivity<WelfareContract.View, WelfareContract.Presenter>(),
    WelfareContract.View {

    /**
     * Assigned in onCreate before the title bar is wired or the presenter is initialised; any View
     * method reaching it earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityWelfareBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWelfareBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Listeners are attached before presenter.init so the title bar already responds when the
        // presenter starts filling the screen.
        setupTitleBar()

        // 统一通过Presenter初始化页面
        presenter.init()
    }

    override fun createPresenter(): WelfareContract.Presenter {
        return WelfarePresenter()
    }

    /**
     * 设置标题栏
     */
    private fun setupTitleBar() {
        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.tvRedeemCode.setOnClickListener {
            // This click does not open the dialog itself; within this class the dialog appears
            // only when the presenter calls navigateToRedeemCode.
            presenter.onRedeemCodeClicked()
        }
    }

    /**
     * 显示福利项列表（View方法）
     * 实现View接口方法
     * 设置各福利项的背景、标题和内容文字
     *
     * @param fiveStarDays 领取天数
     */
    override fun showWelfareItems(fiveStarDays: String) {
        // Converts 15 dp to pixels and truncates: at density 3.0 this is 45 px, and at 2.625 it is
        // 39.375, which becomes 39.
        val dp15 = (15 * resources.displayMetrics.density).toInt()

        // 设置五星好评项（背景图片 + 文字更新）
        binding.itemFiveStar.root.setBackgroundResource(R.mipmap.ic_benefits_praise_bg)
        binding.itemFiveStar.tvTitle.text = getString(R.string.welfare_item_five_star_title)
        // The five-star text starts with fiveStarDays; showWelfareConfig may replace it later with
        // a formatted reward duration, so whichever of the two runs last sets this text.
        binding.itemFiveStar.tvContent.text = getString(R.string.welfare_item_five_star_content, fiveStarDays)
        binding.itemFiveStar.root.setOnClickListener {
            presenter.onFiveStarClicked()
        }

        // 分享卡片
        binding.itemShare.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // Only the second and third cards get this gap; the first card keeps the top margin
            // from its layout.
            topMargin = dp15
        }
        binding.itemShare.root.setBackgroundResource(R.mipmap.ic_benefits_share_bg)
        binding.itemShare.tvTitle.text = getString(R.string.welfare_item_share_title)
        binding.itemShare.tvContent.text = getString(R.string.welfare_item_share_content)
        binding.itemShare.root.setOnClickListener {
            presenter.onShareClicked()
        }

        // 签到卡片
        binding.itemCheckin.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = dp15
        }
        binding.itemCheckin.root.setBackgroundResource(R.mipmap.ic_benefits_check_in_bg)
        binding.itemCheckin.tvTitle.text = getString(R.string.welfare_item_checkin_title)
        binding.itemCheckin.tvContent.text = getString(R.string.welfare_item_checkin_content)
        binding.itemCheckin.root.setOnClickListener {
            presenter.onCheckinClicked()
        }
    }

    /**
     * 显示福利配置（View方法）
     * 实现View接口方法
     * 根据配置显示/隐藏福利项，并更新内容文字
     *
     * @param data 福利配置数据
     */
    override fun showWelfareConfig(data: MarketSettingData) {
        // A missing setting or a null show flag leaves the card visible; only an explicit false
        // hides it.
        val star5Show = data.star5Setting?.show ?: true
        val inviteShow = data.inviteSetting?.show ?: true
        val signShow = data.signSetting?.show ?: true

        // 根据配置显示/隐藏福利项
        binding.itemFiveStar.root.visibility = if (star5Show) View.VISIBLE else View.GONE
        // GONE, not INVISIBLE, so the remaining cards move up and keep their 15 dp gaps between
        // them.
        binding.itemShare.root.visibility = if (inviteShow) View.VISIBLE else View.GONE
        binding.itemCheckin.root.visibility = if (signShow) View.VISIBLE else View.GONE

        // 更新五星好评项显示内容
        val reward = data.star5Setting?.reward
        // 使用工具类格式化时长
        val timeText = RewardFormatUtils.formatDuration(this, reward?.value, reward?.unit)
        // When the reward cannot be formatted to a non-null text, the five-star card keeps the
        // text that showWelfareItems set.
        if (timeText != null) {
            binding.itemFiveStar.tvContent.text = getString(R.string.welfare_item_five_star_content, timeText)
        }
        // 更新邀请步骤4的文字
        try {
            // Missing settings or values display as "0"; a present value is shown through its
            // toString, so a reward of 5 shows as "5".
            val inviteReward = data.inviteSetting?.inviteReward?.value?.toString() ?: "0"
            val invitedReward = data.inviteSetting?.invitedReward?.value?.toString() ?: "0"
            // 获取itemStep4中的TextView并更新文字
            val itemStep4 = findViewById<View>(R.id.itemStep4)
            val textView4 = itemStep4.findViewById<TextView>(R.id.tvText)
            textView4?.text = getString(R.string.share_invitation_step_4, inviteReward, invitedReward)
        } catch (_: Exception) {
            // 忽略异常，不影响主流程
        }
    }

    // ==================== Navigation Methods ====================
    // 按"按钮类型"组织：每个按钮对应一个导航方法

    private var currentRedeemDialog: RedeemCodeDialog? = null

    /**
     * 导航到兑换代码（Navigation方法）
     * 实现View接口方法
     * 显示兑换码输入对话框
     */
    override fun navigateToRedeemCode() {
        // Each call replaces the stored reference, so only the most recent dialog can be dismissed
        // from showRedeemResult.
        currentRedeemDialog = RedeemCodeDialog.show(this) { inviteCode ->
            // 回调中只负责将填写后的数据交给对应的Presenter
            presenter.onConfirmRedeem(inviteCode)
        }
    }

    /**
     * 导航到五星好评（Navigation方法）
     * 实现View接口方法
     * 跳转到FiveStarActivity页面
     */
    override fun navigateToFiveStar() {
        startActivity(Intent(this, FiveStarActivity::class.java))
    }

    /**
     * 导航到分享（Navigation方法）
     * 实现View接口方法
     * 跳转到ShareActivity页面
     */
    override fun navigateToShare() {
        startActivity(Intent(this, ShareActivity::class.java))
    }

    /**
     * 导航到签到（Navigation方法）
     * 实现View接口方法
     * 跳转到CheckinActivity页面
     */
    override fun navigateToCheckin() {
        startActivity(Intent(this, CheckinActivity::class.java))
    }

    /**
     * 获取生命周期协程作用域（View方法）
     * 实现View接口方法
     * 用于在 Presenter 中启动协程
     *
     * @return LifecycleCoroutineScope
     */
    override fun getLifecycleScope(): LifecycleCoroutineScope = lifecycleScope

    /**
     * 获取上下文（View方法）
     * 实现View接口方法
     * 用于在 Presenter 中构建请求参数等操作
     *
     * @return Context Context对象
     */
    override fun getContext(): Context = this

    // ==================== View Event Methods ====================
    // 按事件类型组织：每个事件对应一个显示方法

    /**
     * 显示邀请码错误（View方法）
     * 实现View接口方法
     * 显示邀请码错误的Toast提示
     */
    override fun showInviteCodeError() {
        // Only shows a toast; the redeem dialog stays open so the code can be typed again.
        Toaster.show(getString(R.string.error_invite_code))
    }

    /**
     * 显示错误（View方法）
     * 实现View接口方法
     * 显示错误Toast并关闭当前Activity
     *
     * @param error 错误消息
     */
    override fun showError(error: String) {
        Toaster.show(error)
        // Unlike the redeem errors, this closes the whole screen after the toast.
        finish()
    }

    /**
     * 显示兑换结果（View方法）
     * 实现View接口方法
     * 根据success显示成功或失败Dialog，失败时弹出SimpleMessageDialog或Toast
     *
     * @param success 是否成功
     * @param message 消息文本（成功时为成功提示，失败时为错误码）
     */
    override fun showRedeemResult(success: Boolean, message: String) {
        // On success with a blank message nothing is shown, and the redeem dialog stays open.
        if (success) {
            if (message.isNotBlank()) {
                val title = getString(R.string.dialog_default_title)
                val content = message
                val cancelText = getString(R.string.dialog_btn_ok)
                val confirmText = getString(R.string.dialog_btn_go_see)
                ConfirmWithTitleDialog.show(
                    this,
                    title,
                    content,
                    cancelText,
                    confirmText,
                    null,
                    Color.parseColor("#FF0084FF"),
                    {
                        // Both buttons close the input dialog and clear the reference; only the
                        // confirm button also opens the points detail screen.
                        currentRedeemDialog?.dismiss()
                        currentRedeemDialog = null
                    },
                    {
                        currentRedeemDialog?.dismiss()
                        currentRedeemDialog = null
                        startActivity(Intent(this, PointsDetailActivity::class.java))
                    },
                )
            }
        } else {
            // 判断错误码类型并显示相应提示
            val errorCode = ErrorCode.fromErrorCode(message)
            // On failure, message carries the server's error code (mapped through ErrorCode) or,
            // for checks made before the request, a display text.
            val isInviteDup = errorCode == ErrorCode.INVITE_DUP
            val isInviteCode = errorCode == ErrorCode.INVITE_CODE

            // The order decides the feedback: a duplicate code gets a limit dialog, a wrong code
            // gets the same toast as showInviteCodeError, and anything else gets a toast with a
            // failure reason.
            if (isInviteDup) {
                // 邀请码重复，弹出SimpleMessageDialog
                SimpleMessageDialog.show(
                    context = this,
                    type = SimpleMessageDialog.Type.REDEEM_CODE_LIMIT,
                    backendContent = getString(R.string.error_invite_dup)
                )
            } else if (isInviteCode) {
                // 邀请码错误，显示Toast
                Toaster.show(getString(R.string.error_invite_code))
            } else {
                // 其他错误：已知错误码显示其提示，否则显示传入的提示文字
                Toaster.show(getString(R.string.toast_redeem_failed_with_reason, if (errorCode == ErrorCode.UNKNOWN) message else errorCode.getMessage(this)))
            }
        }
    }
}
