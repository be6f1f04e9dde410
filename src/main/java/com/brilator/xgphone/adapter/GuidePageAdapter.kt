/*
 * Supplies ViewPager2 pages from a fixed list, one image per page. The page's title and subtitle,
 * joined by a space, become the image's content description for accessibility services.
 */
package com.brilator.xgphone.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brilator.xgphone.R
import com.brilator.xgphone.model.GuidePage

/**
 * 引导页 ViewPager2 适配器：每页一张引导图
 */
class GuidePageAdapter(
    private val pages: List<GuidePage>
) : RecyclerView.Adapter<GuidePageAdapter.GuideViewHolder>() {

    class GuideViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Assigning to a non-null property throws at holder creation if the layout lacks this id.
         */
        val ivGuideImage: ImageView = view.findViewById(R.id.ivGuideImage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_guide_page, parent, false)
        return GuideViewHolder(view)
    }

    override fun onBindViewHolder(holder: GuideViewHolder, position: Int) {
        val page = pages[position]
        holder.ivGuideImage.setImageResource(page.imageRes)
        // A title "Welcome" and subtitle "Start" give the description "Welcome Start".
        holder.ivGuideImage.contentDescription = "${page.title} ${page.subtitle}"
    }

    override fun getItemCount(): Int = pages.size
}
