/*
 * Shows the gold-coin records in a paged RecyclerView, with an empty-state layout when there is
 * nothing to show. onCreate sets up the title bar, views and list in that order, then asks the
 * presenter for the first page. The presenter answers through the contract's View callbacks:
 * showGoldRecords, showError, showEmpty and hideLoading. A scroll listener asks the presenter for
 * more records as the user nears the end of the list. The activity gives the presenter its
 * lifecycle coroutine scope and itself as the Context.
 */
package com.brilator.xgphone.activity.phone.welfare

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.adapter.GoldRecordAdapter
import com.brilator.xgphone.base.mvp.BaseMvpActivity
import com.brilator.xgphone.contract.GoldRecordContract
import com.brilator.xgphone.model.GoldRecordItem
import com.brilator.xgphone.presenter.GoldRecordPresenter
import com.brilator.xgphone.widget.CommonTitleBarView

/**
 * 金币记录列表页
 */
class GoldRecordActivity : BaseMvpActivity<GoldRecordContract.View, GoldRecordContract.Presenter>(), GoldRecordContract.View {
    private lateinit var rvGoldRecord: RecyclerView
    private lateinit var layoutEmpty: View
    private lateinit var adapter: GoldRecordAdapter
    /**
     * While true, the scroll listener makes no further load-more requests; hideLoading sets it
     * back to false.
     */
    private var isLoadingMore = false

    override fun createPresenter(): GoldRecordContract.Presenter {
        return GoldRecordPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gold_record)

        // 设置标题栏
        val titleBar = findViewById<CommonTitleBarView>(R.id.titleBar)
        titleBar.setTitle(getString(R.string.gold_record_title))
        titleBar.setTitleCentered(true)
        titleBar.onBackClick = {
            finish()
        }

        // initViews must run before setupRecyclerView, because setup uses the lateinit
        // rvGoldRecord that initViews assigns.
        initViews()
        setupRecyclerView()
        loadInitialData()
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        rvGoldRecord = findViewById(R.id.rvGoldRecord)
        layoutEmpty = findViewById(R.id.layoutEmpty)
    }

    /**
     * 设置RecyclerView
     */
    private fun setupRecyclerView() {
        adapter = GoldRecordAdapter()
        rvGoldRecord.layoutManager = LinearLayoutManager(this)
        rvGoldRecord.adapter = adapter

        // 添加底部 padding
        val bottomPadding = dpToPx(60)
        // Replaces only the bottom padding and keeps the other three sides from the layout, so the
        // last item can scroll up to sit 60dp above the bottom edge.
        rvGoldRecord.setPadding(
            rvGoldRecord.paddingLeft,
            rvGoldRecord.paddingTop,
            rvGoldRecord.paddingRight,
            bottomPadding
        )
        // With clipping off, items draw through the padding area while scrolling instead of being
        // cut off at its edge.
        rvGoldRecord.clipToPadding = false

        // 添加间距
        rvGoldRecord.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: android.view.View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                // Only items after the first get 10dp above them, so the gaps fall between items.
                // A view without an adapter position reports -1 and gets no gap.
                if (position > 0) {
                    outRect.top = dpToPx(10)
                }
            }
        })

        // 添加分页监听
        rvGoldRecord.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

                // Fires within five items of the end. For example, with 20 items, 7 visible and
                // the first at position 8, 8 + 7 = 15 >= 15, so more are requested. It can fire
                // again on each scroll event unless isLoadingMore is true.
                if (!isLoadingMore && (visibleItemCount + firstVisibleItem >= totalItemCount - 5)) {
                    presenter.loadMoreGoldRecords()
                }
            }
        })
    }

    /**
     * 加载初始数据
     */
    private fun loadInitialData() {
        // Starts at page 1 with 20 records per page; later pages go through loadMoreGoldRecords.
        presenter.loadGoldRecords(1, 20)
    }

    /**
     * 显示金币记录列表
     */
    override fun showGoldRecords(records: List<GoldRecordItem>) {
        // An empty result switches to the empty state, even if records were shown earlier.
        if (records.isNotEmpty()) {
            adapter.setData(records)
            rvGoldRecord.visibility = View.VISIBLE
            layoutEmpty.visibility = View.GONE
        } else {
            showEmpty()
        }
    }

    /**
     * 显示加载中
     */
    override fun showLoading() {
    }

    /**
     * 隐藏加载中
     */
    override fun hideLoading() {
        isLoadingMore = false
    }

    /**
     * 显示错误信息
     */
    override fun showError(error: String) {
        Toaster.showShort(error)
        // The empty state appears only when the adapter holds nothing, so a failed later load
        // leaves the existing records on screen.
        if (adapter.itemCount == 0) {
            showEmpty()
        }
    }

    /**
     * 显示空状态
     */
    override fun showEmpty() {
        rvGoldRecord.visibility = View.GONE
        layoutEmpty.visibility = View.VISIBLE
        // The text is set only if the empty layout contains a tvEmpty TextView.
        layoutEmpty.findViewById<TextView>(R.id.tvEmpty)?.text = getString(R.string.gold_record_empty_text)
    }

    /**
     * 获取 LifecycleCoroutineScope
     */
    override fun getLifecycleScope(): LifecycleCoroutineScope {
        return lifecycleScope
    }

    /**
     * 获取 Context
     */
    override fun getContext(): Context {
        return this
    }

    private fun dpToPx(dp: Int): Int {
        // For example, 60dp at density 2.75 gives 165px; toInt drops any fractional pixel.
        return (dp * resources.displayMetrics.density).toInt()
    }
}
