/*
 * Displays a two-tab usage guide in an MVP arrangement: tapping either tab label only forwards its
 * index (0 call, 1 SMS) to the presenter, and showSelectedTab restyles both labels for a given
 * index. The activity keeps no selection state of its own. presenter.init() runs last in onCreate,
 * after the title bar, tab views and listeners are bound, so anything it triggers finds the views
 * in place.
 */
package com.brilator.xgphone.activity.phone.tutorial

import android.os.Bundle
import android.widget.TextView
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BaseMvpActivity
import com.brilator.xgphone.contract.UsageGuideContract
import com.brilator.xgphone.presenter.UsageGuidePresenter
import com.brilator.xgphone.widget.CommonTitleBarView

/**
 * 使用指南页面
 */
class UsageGuideActivity : BaseMvpActivity<UsageGuideContract.View, UsageGuideContract.Presenter>(),
    UsageGuideContract.View {

    private var titleBar: CommonTitleBarView? = null
    private var tvTabCall: TextView? = null
    private var tvTabSms: TextView? = null

    override fun createPresenter(): UsageGuideContract.Presenter {
        return UsageGuidePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usage_guide)

        // 初始化标题栏
        titleBar = findViewById(R.id.titleBar)
        titleBar?.setTitle(getString(R.string.usage_guide_title))
        titleBar?.setTitleCentered(true)
        titleBar?.onBackClick = {
            finish()
        }

        // 初始化 Tab 切换
        tvTabCall = findViewById(R.id.tvUsageTabCall)
        tvTabSms = findViewById(R.id.tvUsageTabSms)
        tvTabCall?.setOnClickListener {
            presenter.onTabSelected(0)
        }
        tvTabSms?.setOnClickListener {
            presenter.onTabSelected(1)
        }

        // 初始化数据
        presenter.init()
    }

    /**
     * Any index other than 0 is treated as the SMS tab, so 1, or an out-of-range 5, both highlight
     * tvTabSms and reset tvTabCall to the unselected drawable with black text.
     */
    override fun showSelectedTab(index: Int) {
        if (index == 0) {
            tvTabCall?.setBackgroundResource(R.drawable.bg_usage_tab_selected)
            tvTabCall?.setTextColor(resources.getColor(android.R.color.white))
            tvTabSms?.setBackgroundResource(R.drawable.bg_usage_tab_unselected)
            tvTabSms?.setTextColor(resources.getColor(R.color.black))
        } else {
            tvTabCall?.setBackgroundResource(R.drawable.bg_usage_tab_unselected)
            tvTabCall?.setTextColor(resources.getColor(R.color.black))
            tvTabSms?.setBackgroundResource(R.drawable.bg_usage_tab_selected)
            tvTabSms?.setTextColor(resources.getColor(android.R.color.white))
        }
    }
}
