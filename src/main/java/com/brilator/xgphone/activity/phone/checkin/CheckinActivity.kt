/*
 * The check-in screen shows the user's points, a consecutive-day streak and a Monday-to-Sunday row
 * of day cells, and hands every click to the presenter. The CheckinContract.View methods here
 * update that UI or navigate when the presenter calls them. onCreate fills the day cells with
 * static names, wires the clicks and a global event observer, and calls presenter.init() last. Day
 * cells are found by Calendar day-of-week constants. The redeem mall opened with product data is
 * launched for a result, so the points count can be re-read from MMKV when it returns.
 */
package com.brilator.xgphone.activity.phone.checkin

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.coroutineScope
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.phone.mall.RedeemMallActivity
import com.brilator.xgphone.activity.phone.points.PointsDetailActivity
import com.brilator.xgphone.base.mvp.BaseMvpActivity
import com.brilator.xgphone.contract.CheckinContract
import com.brilator.xgphone.model.event.AppEvent
import com.brilator.xgphone.network.response.market.IntegralProductData
import com.brilator.xgphone.presenter.CheckinPresenter
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.viewmodel.SharedViewModel
import com.brilator.xgphone.widget.CommonTitleBarView
import java.util.Calendar

class CheckinActivity : BaseMvpActivity<CheckinContract.View, CheckinContract.Presenter>(), CheckinContract.View {

    override fun createPresenter(): CheckinContract.Presenter {
        return CheckinPresenter(this)
    }

    /**
     * Registered as a property initializer because registerForActivityResult must run before the
     * activity reaches STARTED. Points are re-read from MMKV only on RESULT_OK, so a cancelled mall
     * visit leaves the shown count unchanged.
     */
    private val redeemMallLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            refreshGoldCount()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkin)

        val titleBarView = findViewById<CommonTitleBarView>(R.id.titleBar)
        titleBarView.setTitleVisible(false)
        titleBarView.setTitleCentered(false)
        // A color int of 0 is fully transparent ARGB, so the page background shows through the
        // bar.
        titleBarView.setBarBackgroundColorInt(0)
        titleBarView.onBackClick = {
            finish()
        }

        // 设置日期项的静态内容
        setupCheckinDateItems()

        // 设置按钮点击事件
        findViewById<View>(R.id.layoutCheckinItem1)?.setOnClickListener {
            presenter.onPointsClicked()
        }

        findViewById<View>(R.id.layoutCheckinItem2)?.setOnClickListener {
            presenter.onRedeemClicked()
        }

        // 签到按钮点击事件
        findViewById<View>(R.id.btnCheckin)?.setOnClickListener {
            presenter.onCheckinClicked()
        }

        // 监听全局事件
        SharedViewModel.globalEvents.observe(this) { event ->
            if (event is AppEvent.UserDataRefreshNeeded) {
                presenter.refreshUserData()
            }
        }

        // Called last so every view and listener exists before the presenter starts pushing state.
        presenter.init()
    }

    override fun getLifecycleScope(): LifecycleCoroutineScope {
        // Coroutines in this scope are cancelled when the activity is destroyed.
        return lifecycle.coroutineScope
    }

    override fun showGold(gold: Int) {
        findViewById<TextView>(R.id.tvCheckinGoldText)?.text = "$gold"
    }

    private fun refreshGoldCount() {
        // Reads the locally stored count instead of asking the presenter, so it shows whatever
        // MMKV holds at return time.
        val count = MMKVUtils.getUserIntegralCount()
        showGold(count)
    }

    override fun showContinuousDays(days: Int) {
        val tvTitle = findViewById<TextView>(R.id.tvCheckinTitle)
        tvTitle?.let {
            val text = getString(R.string.checkin_continuous_title, days)
            val spannableString = SpannableString(text)
            val blackColor = ForegroundColorSpan(Color.parseColor("#FF333333"))
            // The fixed 0..5 range needs the formatted text to have at least five characters, or
            // setSpan throws.
            spannableString.setSpan(blackColor, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FF333333")), text.length - 1, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val daysStr = days.toString()
            // indexOf takes the first match. For days = 12, the first "12" in the text gets the
            // accent color, even if other characters in the template happen to contain the same
            // digits.
            val daysStart = text.indexOf(daysStr)
            val daysEnd = daysStart + daysStr.length
            val daysColor = ForegroundColorSpan(Color.parseColor("#FFE26038"))
            // Skips the accent span when the number is not found (indexOf returned -1).
            if (daysStart >= 0 && daysEnd > daysStart) {
                spannableString.setSpan(daysColor, daysStart, daysEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            tvTitle.text = spannableString
        }
    }

    override fun markDaySigned(dayOfWeek: Int) {
        // Calendar uses SUNDAY = 1 through SATURDAY = 7. Any other value falls back to the Monday
        // cell.
        val layoutId = when (dayOfWeek) {
            Calendar.MONDAY -> R.id.layoutMonday
            Calendar.TUESDAY -> R.id.layoutTuesday
            Calendar.WEDNESDAY -> R.id.layoutWednesday
            Calendar.THURSDAY -> R.id.layoutThursday
            Calendar.FRIDAY -> R.id.layoutFriday
            Calendar.SATURDAY -> R.id.layoutSaturday
            Calendar.SUNDAY -> R.id.layoutSunday
            else -> R.id.layoutMonday
        }
        
        // If the cell is missing from the layout, nothing is marked.
        val layout = findViewById<View>(layoutId) ?: return
        
        val tvReward = layout.findViewById<TextView>(R.id.tvCheckinReward)
        val ivSuccess = layout.findViewById<ImageView>(R.id.ivCheckinSuccess)
        val tvDay = layout.findViewById<TextView>(R.id.tvCheckinDay)
        
        // The signed state hides the reward, shows the success icon and turns the day name orange.
        tvReward?.visibility = View.GONE
        ivSuccess?.visibility = View.VISIBLE
        tvDay?.setTextColor(Color.parseColor("#FFFEA115"))
    }

    override fun updateDayReward(dayOfWeek: Int, reward: Int) {
        // This mapping duplicates the one in markDaySigned, so the two must be changed together.
        val layoutId = when (dayOfWeek) {
            Calendar.MONDAY -> R.id.layoutMonday
            Calendar.TUESDAY -> R.id.layoutTuesday
            Calendar.WEDNESDAY -> R.id.layoutWednesday
            Calendar.THURSDAY -> R.id.layoutThursday
            Calendar.FRIDAY -> R.id.layoutFriday
            Calendar.SATURDAY -> R.id.layoutSaturday
            Calendar.SUNDAY -> R.id.layoutSunday
            else -> R.id.layoutMonday
        }

        val layout = findViewById<View>(layoutId) ?: return
        val tvReward = layout.findViewById<TextView>(R.id.tvCheckinReward)
        // Fills only the reward text. Visibility is left as is, so a day already marked signed
        // keeps its reward hidden.
        tvReward?.text = getString(R.string.checkin_reward_format, reward)
    }

    override fun showSignedButton() {
        val ivIcon = findViewById<ImageView>(R.id.ivBtnCheckinIcon)
        val tvText = findViewById<TextView>(R.id.tvBtnCheckinText)
        
        // Changes only the icon and label. Blocking further taps is done separately by
        // disableSignButton.
        ivIcon?.visibility = View.VISIBLE
        tvText?.text = getString(R.string.checkin_button_signed_text)
    }

    override fun disableSignButton() {
        val btn = findViewById<LinearLayout>(R.id.btnCheckin)
        // With isClickable false, the listener set in onCreate no longer receives taps. The dimmed
        // alpha and checked background show that state.
        btn?.isClickable = false
        btn?.alpha = 0.8f
        btn?.setBackgroundResource(R.drawable.bg_checkin_button_checked)
    }

    override fun navigateToPointsDetail() {
        startActivity(Intent(this, PointsDetailActivity::class.java))
    }

    override fun navigateToRedeemMall() {
        // Unlike navigateToRedeemMallWithData, no result is observed here, so the shown points are
        // not re-read on return.
        startActivity(Intent(this, RedeemMallActivity::class.java))
    }

    override fun navigateToRedeemMallWithData(data: IntegralProductData) {
        val intent = Intent(this, RedeemMallActivity::class.java)
        // The key must match the one RedeemMallActivity reads.
        intent.putExtra("integral_product_data", data)
        // Launching through redeemMallLauncher lets a RESULT_OK return refresh the points count.
        redeemMallLauncher.launch(intent)
    }

    private fun setupCheckinDateItems() {
        // Pairs are in Monday-to-Sunday order. Each pair links a day cell to its name resource.
        val daysMap = listOf(
            R.id.layoutMonday to R.string.checkin_day_monday,
            R.id.layoutTuesday to R.string.checkin_day_tuesday,
            R.id.layoutWednesday to R.string.checkin_day_wednesday,
            R.id.layoutThursday to R.string.checkin_day_thursday,
            R.id.layoutFriday to R.string.checkin_day_friday,
            R.id.layoutSaturday to R.string.checkin_day_saturday,
            R.id.layoutSunday to R.string.checkin_day_sunday
        )

        daysMap.forEach { (layoutId, dayNameRes) ->
            val layout = findViewById<View>(layoutId) ?: return@forEach
            // Rewards start blank until updateDayReward fills them in.
            layout.findViewById<TextView>(R.id.tvCheckinReward)?.text = ""
            layout.findViewById<TextView>(R.id.tvCheckinDay)?.text = getString(dayNameRes)
        }
    }
}
