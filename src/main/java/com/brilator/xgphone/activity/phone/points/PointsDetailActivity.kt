/*
 * Shows the user's points history as a list. onCreate builds the title bar and an empty
 * PointsAdapter before asking the presenter to load. The presenter returns IntegralHistoryItem
 * lists through showPointsHistory, where each item becomes a PointRecord with a localized type
 * title and a formatted time, and the adapter swaps in the whole list. When binding a row, the
 * adapter matches that title against the type strings again to choose an action phrase around the
 * time, and colors the signed points by their sign.
 */
package com.brilator.xgphone.activity.phone.points

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BaseMvpActivity
import com.brilator.xgphone.contract.PointsDetailContract
import com.brilator.xgphone.network.response.points.IntegralHistoryItem
import com.brilator.xgphone.presenter.PointsDetailPresenter
import com.brilator.xgphone.widget.CommonTitleBarView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 积分明细页面
 * 
 * 展示用户的积分历史记录，包括获得和使用的积分详情。
 * 
 * 功能特点：
 * - 积分历史记录展示
 * - 积分获得和使用记录区分（获得为正，使用为负，颜色不同）
 * - 积分来源和用途标注
 * 
 * 页面结构：
 * - 标题栏：页面导航和标题显示
 * - 积分记录列表
 * 
 * @see BaseMvpActivity 基于MVP架构的Activity基类
 * @see PointsDetailContract.View 积分明细页面的UI Contract
 * @see PointsDetailPresenter 积分明细页面的Presenter
 */
class PointsDetailActivity : BaseMvpActivity<PointsDetailContract.View, PointsDetailContract.Presenter>(),
    PointsDetailContract.View {

    /**
     * Null until initViews runs; calls on it use safe calls, so data delivered before then would
     * be dropped without an error.
     */
    private var adapter: PointsAdapter? = null
    private var rv: RecyclerView? = null

    override fun createPresenter(): PointsDetailContract.Presenter {
        return PointsDetailPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_points_detail)
        initViews()
        presenter.init()
    }

    private fun initViews() {
        findViewById<CommonTitleBarView>(R.id.titleBar).apply {
            setTitle(getString(R.string.points_detail_title))
            setTitleCentered(true)
            onBackClick = { finish() }
        }

        rv = findViewById(R.id.rvPoints)
        rv?.layoutManager = LinearLayoutManager(this)

        // Starts empty; rows appear only after updateData replaces the list.
        adapter = PointsAdapter(emptyList())
        rv?.adapter = adapter
    }

    override fun showPointsHistory(items: List<IntegralHistoryItem>) {
        val records = items.map { item -> convertToPointRecord(item) }
        adapter?.updateData(records)
    }

    /**
     * Gives the presenter the activity's lifecycleScope, whose coroutines are cancelled when the
     * activity is destroyed.
     */
    override fun getLifecycleScope(): LifecycleCoroutineScope = lifecycleScope

    override fun showError(message: String) {
        showToast(message)
    }

    private fun convertToPointRecord(item: IntegralHistoryItem): PointRecord {
        val type = item.type
        // Any unrecognized type code falls back to the same generic title as "OTHER".
        val title = when (type) {
            "INVITE" -> getString(R.string.points_type_invite)
            "START5" -> getString(R.string.points_type_start5)
            "INVITED" -> getString(R.string.points_type_invited)
            "USE" -> getString(R.string.points_type_use)
            "SIGN" -> getString(R.string.points_type_sign)
            "OTHER" -> getString(R.string.points_type_other)
            "EXPIRY" -> getString(R.string.points_type_expiry)
            else -> getString(R.string.points_type_other)
        }
        
        // dateMs is treated as epoch milliseconds and formatted in the default time zone; zero or
        // a negative value gives empty content.
        val content = if (item.dateMs > 0) {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            dateFormat.format(Date(item.dateMs))
        } else ""
        // Kept signed: a positive value means points gained, a negative value means points
        // deducted.
        val points = item.value

        return PointRecord(title, content, points)
    }

    private class PointsAdapter(private var records: List<PointRecord>) :
        RecyclerView.Adapter<PointsViewHolder>() {

        /**
         * Swaps in the whole list and rebinds every row; no diffing is done.
         */
        fun updateData(newRecords: List<PointRecord>) {
            records = newRecords
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointsViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_points_record, parent, false)
            return PointsViewHolder(view)
        }

        override fun onBindViewHolder(holder: PointsViewHolder, position: Int) {
            val record = records[position]
            holder.title.text = record.title
            val ctx = holder.title.context

            // Recovers the record type by comparing the localized title with the same string
            // resources used in convertToPointRecord; START5, OTHER and unknown types yield 0,
            // meaning no action phrase.
            val localizedAction = when {
                record.title == ctx.getString(R.string.points_type_sign) -> R.string.points_action_increase
                record.title == ctx.getString(R.string.points_type_use) -> R.string.points_action_redeem
                record.title == ctx.getString(R.string.points_type_expiry) -> R.string.points_action_expire
                record.title == ctx.getString(R.string.points_type_invite) ||
                    record.title == ctx.getString(R.string.points_type_invited) -> R.string.points_action_invite
                else -> 0
            }

            // Action strings take the formatted time as their format argument, so an empty time
            // still gets the phrase; with no action, the bare time is shown.
            holder.content.text = if (localizedAction != 0) {
                holder.content.context.getString(localizedAction, record.content)
            } else {
                record.content
            }
            // Zero counts as a gain: 10 shows "+10", 0 shows "+0", and -5 shows "-5" because
            // toString keeps the minus sign.
            holder.points.text = if (record.points >= 0) "+${record.points}" else record.points.toString()
            // Zero and positive values share one color; negative values use the other.
            val color = if (record.points >= 0) Color.parseColor("#FFE76C3C") else Color.parseColor("#FF50BF9D")
            holder.points.setTextColor(color)
        }

        override fun getItemCount(): Int = records.size
    }

    /**
     * Finds the three row TextViews once per inflated row, so binding reuses them instead of
     * searching again.
     */
    class PointsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvRecordTitle)
        val content: TextView = view.findViewById(R.id.tvRecordContent)
        val points: TextView = view.findViewById(R.id.tvRecordPoints)
    }
}
