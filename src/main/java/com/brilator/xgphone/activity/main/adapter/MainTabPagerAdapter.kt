/*
 * Gives ViewPager2 a fixed list of ready-made fragments: the page count is the list size, and each
 * position returns the instance stored at that index rather than a new one.
 */
package com.brilator.xgphone.activity.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 主页4个Tab的 ViewPager2 适配器，页面即传入的 Fragment 实例
 */
class MainTabPagerAdapter(
    activity: FragmentActivity,
    private val fragments: List<Fragment>
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
