/*
 * Shows the user's points balance and a two-column grid of VIP redemption cards built from the
 * IntegralProductData passed in the Intent. Tapping a card's button first checks the locally
 * cached balance and network availability, then calls the points repository inside lifecycleScope.
 * On success it caches the returned balance, sets RESULT_OK and posts a user-data refresh event.
 * The calls in onCreate must run in order: views first, then the repository, the balance and the
 * cards, because later steps read fields that earlier steps set.
 */
package com.brilator.xgphone.activity.phone.mall

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import androidx.lifecycle.lifecycleScope
import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.base.BaseActivity
import com.brilator.xgphone.model.ErrorCode
import com.brilator.xgphone.model.event.AppEvent
import com.brilator.xgphone.network.request.points.IntegralPayRequest
import com.brilator.xgphone.network.response.market.IntegralProductData
import com.brilator.xgphone.repository.PointsRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.NetworkUtils
import com.brilator.xgphone.viewmodel.SharedViewModel
import com.brilator.xgphone.widget.CommonTitleBarView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 兑换商城Activity
 * 显示积分余额和可兑换的VIP会员选项
 */
class RedeemMallActivity : BaseActivity() {

    /**
     * Set only in initRepository; if it is still null when a card is tapped, the coroutine returns
     * without any message.
     */
    private var pointsRepository: PointsRepository? = null

    private lateinit var tvGoldAmount: TextView
    /**
     * Read once in onCreate; if it is null, the grid stays empty.
     */
    private var integralProductData: IntegralProductData? = null

    /** 简化的积分兑换项数据 */
    data class VipRedeemItem(
        val pointVipId: String,
        val days: Int,
        val points: Int
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem_mall)

        /**
         * The as? cast gives null instead of throwing when the extra is missing or has another
         * type.
         */
        integralProductData = intent.getSerializableExtra("integral_product_data") as? IntegralProductData

        /**
         * This must run before updateGoldAmount, because reading the lateinit tvGoldAmount earlier
         * would throw UninitializedPropertyAccessException.
         */
        initViews()
        initRepository()
        updateGoldAmount()
        setupVipRedeemItems()
    }

    private fun initViews() {
        val titleBar = findViewById<CommonTitleBarView>(R.id.titleBar)
        titleBar.apply {
            setTitleVisible(false)
            setBarBackgroundColorInt(Color.TRANSPARENT)
            onBackClick = { finish() }
        }
        tvGoldAmount = findViewById(R.id.tvGoldAmount)
    }

    private fun initRepository() {
        pointsRepository = PointsRepository(this)
    }

    /**
     * 更新积分余额显示
     */
    private fun updateGoldAmount(points: Int? = null) {
        // With no argument it only shows the cached count. With a value it also writes that value
        // to MMKV, so the next onRedeemClicked check compares against the new balance.
        val displayPoints = points ?: MMKVUtils.getUserIntegralCount()
        tvGoldAmount.text = displayPoints.toString()

        if (points != null) {
            MMKVUtils.updateUserIntegralCount(points)
        }
    }

    /**
     * 从 Intent 获取积分兑换数据并动态生成VIP兑换项
     */
    private fun setupVipRedeemItems() {
        // 从 Intent 获取 IntegralProductData，将 list 转换为简化的兑换项
        val vipRedeemItems = integralProductData?.list
            ?.takeIf { it.isNotEmpty() }
            ?.map {
                // Null fields become an empty id, 0 days and 0 points, so such a card still
                // renders and passes the balance check.
                VipRedeemItem(it.pointVipId ?: "", it.vipValue ?: 0, it.pointValue ?: 0)
            } ?: emptyList()
        val gridLayout = findViewById<GridLayout>(R.id.gridLayout)
        val inflater = LayoutInflater.from(this)

        // 将dp转换为px
        val marginPx = (10 * resources.displayMetrics.density).toInt()

        // 计算总行数
        val totalRows = (vipRedeemItems.size + 1) / 2

        vipRedeemItems.forEachIndexed { index, item ->
            // 加载item布局
            val cardView = inflater.inflate(R.layout.item_redeem_vip, gridLayout, false)

            // 计算当前项的行和列
            val row = index / 2
            // For example, index 3 goes to row 1, column 1, and index 4 starts row 2 in column 0.
            val column = index % 2

            // 创建LayoutParams
            val params = GridLayout.LayoutParams().apply {
                rowSpec = GridLayout.spec(row, 1f)
                // Giving both specs weight 1f with width 0 makes GridLayout split the spare width
                // equally between the two columns. With 3 items, totalRows is 2, so item 2 in row
                // 1 gets no bottom margin.
                columnSpec = GridLayout.spec(column, 1f)

                // 设置权重，确保均分
                width = 0
                height = ViewGroup.LayoutParams.WRAP_CONTENT

                // 设置边界：右侧和底部添加间距（除了最后一列和最后一行）
                setMargins(
                    0,
                    0,
                    if (column == 0) marginPx else 0,
                    if (row < totalRows - 1) marginPx else 0
                )
            }

            // These params replace the ones inflate produced from gridLayout, because the item was
            // inflated without attaching.
            cardView.layoutParams = params

            // 设置数据
            val tvTitle = cardView.findViewById<TextView>(R.id.tvTitle)
            val tvPoints = cardView.findViewById<TextView>(R.id.tvPoints)
            val btnRedeem = cardView.findViewById<TextView>(R.id.btnRedeem)

            tvTitle.text = getString(R.string.redeem_vip_member_format, item.days)
            tvPoints.text = getString(R.string.redeem_points_format, item.points)

            // 设置兑换按钮点击事件
            btnRedeem.setOnClickListener {
                // Each listener captures its own item, so a tap redeems that card's pointVipId.
                onRedeemClicked(item)
            }

            // 添加到GridLayout
            gridLayout.addView(cardView)
        }
    }

    /**
     * 处理兑换点击事件
     */
    private fun onRedeemClicked(item: VipRedeemItem) {
        // The check uses the cached balance rather than the server's; if the server still rejects
        // the request, the else branch below reports it.
        val availablePoints = MMKVUtils.getUserIntegralCount()

        if (availablePoints < item.points) {
            Toaster.show(getString(R.string.redeem_points_not_enough))
            return
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toaster.show(R.string.toast_network_unavailable_check_connection)
            return
        }

        lifecycleScope.launch {
            try {
                // If integralPayDirect returns null, the !! below throws NullPointerException,
                // which the generic catch turns into an exception toast.
                val repository = pointsRepository ?: return@launch
                // 调用 integralPayDirect 接口
                val response = repository.integralPayDirect(
                    IntegralPayRequest(item.pointVipId)
                )!!

                when {
                    // Both conditions are needed: a success status with a null body falls through
                    // to the failure branch.
                    response.isSuccess() && response.data != null -> {
                        // 兑换成功
                        val integralPayData = response.data
                        // 更新剩余积分
                        updateGoldAmount(integralPayData.point)
                        // Tells the check-in page to re-read the stored points.
                        setResult(RESULT_OK)

                        // The event is broadcast so other observers of SharedViewModel reload user
                        // data, separately from the result code delivered to the caller.
                        SharedViewModel.postEvent(AppEvent.UserDataRefreshNeeded)
                        // 显示成功提示
                        Toaster.show(getString(R.string.redeem_success))

                        // 日志记录
                        LogUtils.network(
                            "RedeemMallActivity",
                            "积分兑换成功 - 剩余积分: ${integralPayData.point}, VIP到期日期: ${integralPayData.vipExpiryDate}",
                        )
                    }

                    else -> {
                        // 兑换失败
                        val errorMessage = ErrorCode.fromErrorCode(response.errorMessage).takeIf { it != ErrorCode.UNKNOWN }?.getMessage(this@RedeemMallActivity)
                            ?: response.errorMessage.takeIf { it.isNotEmpty() } ?: getString(
                                R.string.error_request_failed
                            )
                        // The reason is picked in order: the localized message for a known
                        // ErrorCode, then the raw errorMessage if it is non-empty, then the
                        // generic request-failed string.
                        Toaster.show(
                            getString(
                                R.string.toast_redeem_failed_with_reason,
                                errorMessage
                            )
                        )

                        // 记录错误日志
                        LogUtils.w(
                            "RedeemMallActivity",
                            "积分兑换失败 - status=${response.status}, error=${response.errorMessage}"
                        )
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the coroutine, for example when the activity is
                // destroyed, stops it instead of being shown as a redemption error.
                throw e
            } catch (e: Exception) {
                // 网络异常或其他异常
                LogUtils.e(e, "RedeemMallActivity 积分兑换异常")
                // An exception without a message yields an empty reason in the formatted toast.
                Toaster.show(
                    getString(
                        R.string.toast_redeem_exception_with_message,
                        e.message ?: ""
                    )
                )
            }
        }
    }
}
