/*
 * Builds a VIP center with two swipeable pages, subscription and gold pack, kept in step with two
 * header tabs. Header taps call setCurrentItem, the pager's page-change callback runs updateTab,
 * and updateTab restyles the labels and indicators, so tab styling follows the pager. The starting
 * page comes from an intent extra, clamped to 0..1.
 */
package com.brilator.xgphone.activity.phone.vip

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.base.BaseActivity
import com.brilator.xgphone.activity.phone.welfare.GoldPageFragment
import com.brilator.xgphone.base.mvp.BaseMvpFragment

class VipCenterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_center)

        val ivBack = findViewById<ImageView>(R.id.ivBackWhite)
        val layoutSub = findViewById<View>(R.id.layoutSubcribe)
        val layoutGold = findViewById<View>(R.id.layoutGoldPack)
        val tvSub = findViewById<TextView>(R.id.tvSubcribe)
        val tvGold = findViewById<TextView>(R.id.tvGoldPack)
        val ivSubInd = findViewById<ImageView>(R.id.ivSubcribeIndicator)
        val ivGoldInd = findViewById<ImageView>(R.id.ivGoldIndicator)
        val pager = findViewById<ViewPager2>(R.id.vpVip)

        // Position 0 gets a VipPageFragment titled with the subscribe string; any other position,
        // which with a count of 2 means only 1, gets a GoldPageFragment.
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = 2
            override fun createFragment(pos: Int): BaseMvpFragment<*, *> {
                return if (pos == 0) VipPageFragment.newInstance(getString(R.string.vip_subscribe_title))
                else GoldPageFragment.newInstance()
            }
        }

        // Index 0 gives the subscribe tab the highlight colour, medium typeface and visible
        // indicator; any other index does so for the gold tab. INVISIBLE keeps the hidden
        // indicator's space.
        fun updateTab(index: Int) {
            if (index == 0) {
                // VIP Subscribe
                tvSub.setTextColor(android.graphics.Color.parseColor("#FFF5BE74"))
                tvGold.setTextColor(android.graphics.Color.parseColor("#FFFFFFFF"))
                tvSub.setTypeface(android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL))
                tvGold.setTypeface(android.graphics.Typeface.create("sans-serif", android.graphics.Typeface.NORMAL))
                ivSubInd.setVisibility(View.VISIBLE)
                ivGoldInd.setVisibility(View.INVISIBLE)
            } else {
                // Gold Pack
                tvSub.setTextColor(android.graphics.Color.parseColor("#FFFFFFFF"))
                tvGold.setTextColor(android.graphics.Color.parseColor("#FFF5BE74"))
                tvSub.setTypeface(android.graphics.Typeface.create("sans-serif", android.graphics.Typeface.NORMAL))
                tvGold.setTypeface(android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL))
                ivSubInd.setVisibility(View.INVISIBLE)
                ivGoldInd.setVisibility(View.VISIBLE)
            }
        }

        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateTab(position)
            }
        })

        layoutSub.setOnClickListener { pager.setCurrentItem(0, true) }
        layoutGold.setOnClickListener { pager.setCurrentItem(1, true) }
        ivBack.setOnClickListener { finish() }

        // A missing extra defaults to 0; 5 becomes 1 and -2 becomes 0.
        val initialTab = intent.getIntExtra(EXTRA_INITIAL_TAB, 0).coerceIn(0, 1)
        // Posted so the jump runs after layout; updateTab is also called directly so the header is
        // styled even if no page-change callback fires.
        pager.post {
            pager.setCurrentItem(initialTab, false)
            updateTab(initialTab)
        }
    }

    companion object {
        const val EXTRA_INITIAL_TAB = "extra_initial_tab"
    }
}
