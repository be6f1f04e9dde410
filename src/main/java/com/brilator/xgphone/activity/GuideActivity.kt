/*
 * Shows onboarding pages in a ViewPager2 with a row of indicator dots and a continue button, split
 * MVP-style. GuidePresenter supplies the pages and receives page changes and button clicks. The
 * activity only renders through the View methods updateIndicators, showContinueButton and
 * navigateToLetter. The indicators list is built once in onCreate and must stay index-aligned with
 * the pager positions.
 */
package com.brilator.xgphone.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.brilator.xgphone.R
import com.brilator.xgphone.adapter.GuidePageAdapter
import com.brilator.xgphone.base.mvp.BaseMvpActivity
import com.brilator.xgphone.contract.GuideContract
import com.brilator.xgphone.databinding.ActivityGuideBinding
import com.brilator.xgphone.presenter.GuidePresenter
import com.brilator.xgphone.utils.SystemBarUtils

/**
 * 引导页
 */
class GuideActivity : BaseMvpActivity<GuideContract.View, GuideContract.Presenter>(), GuideContract.View {

    /**
     * Lazy, so inflation first happens in onCreate, when layoutInflater is usable.
     */
    private val binding: ActivityGuideBinding by lazy {
        ActivityGuideBinding.inflate(layoutInflater)
    }

    /**
     * Holds the dots in page order, so list index equals pager position in updateIndicators.
     */
    private val indicators = mutableListOf<View>()

    override fun createPresenter(): GuideContract.Presenter = GuidePresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the init methods, because they reach into binding views.
        setContentView(binding.root)
        initViewPager()
        initIndicators()
        setupListeners()
    }

    private fun initViewPager() {
        // getGuidePages is called again in initIndicators. Dot count matches page count only if
        // both calls return lists of the same size.
        val guidePages = presenter.getGuidePages()
        val adapter = GuidePageAdapter(guidePages)
        binding.viewPager.adapter = adapter

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The activity does not change indicators itself. The presenter decides and calls
                // back through the View methods.
                presenter.onPageSelected(position)
            }
        })
    }

    private fun initIndicators() {
        // 清除之前的指示器
        binding.layoutIndicators.removeAllViews()
        // Clearing both the layout and the list keeps them in step if this runs again.
        indicators.clear()
        
        val indicatorSize = SystemBarUtils.dp2px(5f)
        val selectedWidth = SystemBarUtils.dp2px(14f)
        val indicatorHeight = SystemBarUtils.dp2px(5f)
        val margin = SystemBarUtils.dp2px(8f)
        
        val pageCount = presenter.getGuidePages().size

        for (i in 0 until pageCount) {
            val indicator = View(this)
            // The first dot starts selected, matching pager position 0. Being first, it also gets
            // no left margin.
            if (i == 0) {
                // 选中状态：14dp × 5dp
                val params = LinearLayout.LayoutParams(selectedWidth, indicatorHeight)
                if (i > 0) params.leftMargin = margin
                indicator.layoutParams = params
                indicator.setBackgroundResource(R.drawable.bg_indicator_selected)
            } else {
                // 未选中状态：5dp × 5dp
                val params = LinearLayout.LayoutParams(indicatorSize, indicatorSize)
                // Every dot after the first gets an 8 dp gap. With 3 pages the row is 14 + (8+5) +
                // (8+5) = 40 dp wide.
                params.leftMargin = margin
                indicator.layoutParams = params
                indicator.setBackgroundResource(R.drawable.bg_indicator_normal)
            }
            indicators.add(indicator)
            binding.layoutIndicators.addView(indicator)
        }
    }

    private fun setupListeners() {
        binding.btnContinue.setOnClickListener {
            presenter.onContinueClicked()
        }
    }

    override fun updateIndicators(position: Int) {
        val indicatorSize = SystemBarUtils.dp2px(5f)
        val selectedWidth = SystemBarUtils.dp2px(14f)
        val indicatorHeight = SystemBarUtils.dp2px(5f)
        
        // The existing LayoutParams are edited in place, so margins set in initIndicators survive.
        // A position outside the list leaves every dot unselected.
        indicators.forEachIndexed { index, indicator ->
            if (index == position) {
                // 选中状态：14dp × 5dp
                indicator.layoutParams.width = selectedWidth
                indicator.layoutParams.height = indicatorHeight
                indicator.setBackgroundResource(R.drawable.bg_indicator_selected)
            } else {
                // 未选中状态：5dp × 5dp
                indicator.layoutParams.width = indicatorSize
                indicator.layoutParams.height = indicatorSize
                indicator.setBackgroundResource(R.drawable.bg_indicator_normal)
            }
            // Changing LayoutParams fields does not trigger a relayout by itself, so it is
            // requested here.
            indicator.requestLayout()
        }
    }

    override fun showContinueButton(isVisible: Boolean) {
        // GONE also frees the button's space in the layout, unlike INVISIBLE.
        binding.btnContinue.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun navigateToLetter() {
        val intent = Intent(this, LetterToUserActivity::class.java)
        startActivity(intent)
        // Finishing removes the guide from the back stack. The transition call after it replaces
        // the default animation with a fade.
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
