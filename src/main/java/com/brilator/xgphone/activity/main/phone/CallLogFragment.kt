/*
 * Shows the call-log list and hands loading, paging, deletion and call or SMS choices to a
 * presenter, while this class draws the results it gets back and passes navigation requests on to
 * the host activity. The view is inflated in onCreateView, and onViewCreated then builds the
 * adapter, whose click callbacks go straight to the presenter. onResume starts a throttled
 * refresh, and the presenter answers through showCallLogs, showEmptyState, removeItem and the
 * dialog methods. Scrolling near the end of the list asks the presenter for the next page. The
 * binding and adapter only exist once the view has been created, so view callbacks must not run
 * before onViewCreated or after onDestroyView.
 */
package com.brilator.xgphone.activity.main.phone

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.phone.sms.NewSmsActivity
import com.brilator.xgphone.base.mvp.BaseMvpFragment
import com.brilator.xgphone.contract.CallLogContract
import com.brilator.xgphone.contract.NavigationContract
import com.brilator.xgphone.databinding.FragmentPhoneCallLogBinding
import com.brilator.xgphone.dialog.ActionSelectDialog
import com.brilator.xgphone.dialog.DeleteConfirmDialog
import com.brilator.xgphone.model.CallLogItem
import com.brilator.xgphone.presenter.CallLogPresenter
import com.brilator.xgphone.utils.MMKVUtils

/**
 * 通话记录Fragment
 * 负责展示通话记录列表和处理用户交互
 */
class CallLogFragment : BaseMvpFragment<CallLogContract.View, CallLogContract.Presenter>(),
    CallLogContract.View {

    companion object {
        // 分页阈值，当滑动到倒数第5个item时触发加载更多
        private const val PAGINATION_THRESHOLD = 5
    }

    private var _binding: FragmentPhoneCallLogBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is null
     * outside the view's lifetime.
     */
    private val binding get() = _binding!!
    private lateinit var adapter: CallLogAdapter
    /**
     * Holds the elapsedRealtime of the last refresh that was accepted, not the last one requested,
     * so the dedup window is measured from the last real load.
     */
    private var lastRefreshAtMs: Long = 0L
    private val refreshDedupWindowMs = 500L

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPhoneCallLogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
    }

    /**
     * 覆盖onResume生命周期，每次Fragment可见时自动刷新数据
     */
    override fun onResume() {
        super.onResume()
        
        // 每次Fragment可见时自动刷新
        refreshCallLogs()
    }

    /**
     * 刷新通话记录数据
     * 对外暴露的公共方法，支持从外部调用；短时间内的重复调用会被忽略
     */
    fun refreshCallLogs() {
        // If there is no presenter, nothing happens. The return inside run is non-local, so it
        // leaves refreshCallLogs itself. For example, calls at 1000 ms and 1300 ms load once,
        // because 300 is less than 500, and a later call at 1600 ms loads again.
        presenter?.run {
            val now = SystemClock.elapsedRealtime()
            if (now - lastRefreshAtMs < refreshDedupWindowMs) {
                return
            }
            lastRefreshAtMs = now
            loadCallLogs() // 加载最新数据
        }
    }

    /**
     * 设置RecyclerView
     */
    private fun setupRecyclerView() {
        adapter = CallLogAdapter(
            onItemClick = { position ->
                presenter.onItemClick(position)
            },
            onDeleteAllClick = {
                // 点击全部删除按钮，显示确认对话框
                presenter.requestDeleteAllCallLogs()
            },
            onDeleteItemClick = { position ->
                // 点击item删除按钮，删除单个item
                presenter.deleteCallLog(position)
            }
        )

        binding.rvCallLogs.layoutManager = LinearLayoutManager(requireContext())
        binding.rvCallLogs.adapter = adapter

        // 禁用变化动画，避免闪烁
        (binding.rvCallLogs.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // 添加滑动监听，实现分页加载更多
        binding.rvCallLogs.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Paging only works with a linear layout; with any other layout manager the
                // listener does nothing.
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return

                // 获取列表长度和当前可见item位置
                val totalItemCount = layoutManager.itemCount
                val visibleItemCount = layoutManager.childCount
                // With 50 items, the first visible item at 40 and 6 visible, 46 is at least 45, so
                // a page load is requested. This check runs on every scroll event while the list
                // is inside that range, and hasMoreData is the only gate in this class.
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                // 检查是否滑动到倒数 PAGINATION_THRESHOLD 个item附近，且有更多数据可加载
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount - PAGINATION_THRESHOLD
                    && firstVisibleItemPosition >= 0
                    && presenter.hasMoreData()
                ) {
                    // 触发加载更多
                    presenter.loadMoreCallLogs()
                }
            }
        })
    }

    override fun createPresenter(): CallLogContract.Presenter {
        // Uses requireContext, so the presenter must be created while the fragment is attached.
        return CallLogPresenter(requireContext())
    }

    override fun getLifecycleScope(): LifecycleCoroutineScope {
        return lifecycleScope
    }


    override fun showCallLogs(logs: List<CallLogItem>) {
        // 检查用户是否在顶部，如果是则在数据刷新后自动滚动到顶部以显示最新数据
        val isAtTop = !binding.rvCallLogs.canScrollVertically(-1)
        
        // 直接使用 setData 更新数据，在回调中处理滚动
        adapter.setData(logs) {
            // 数据刷新完成后，如果用户在顶部，滚动到第一个item（position 0）
            if (isAtTop) {
                // Runs in the callback given to setData, so the jump happens only after the new
                // list is applied, and only if the user was already at the top.
                binding.rvCallLogs.scrollToPosition(0)
            }
        }
    }

    override fun showEmptyState(isEmpty: Boolean) {
        binding.ivCallLogEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.tvCallLogEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    override fun removeItem(position: Int) {
        adapter.removeItem(position)
    }

    override fun clearAllItems() {
        adapter.clearAll()
    }

    override fun showDeleteAllConfirmDialog() {
        val ctx = requireContext()
        val message = getString(R.string.delete_confirm_content)
        // Deletion does not happen here; only the confirm button calls back to the presenter, so
        // cancelling leaves the list unchanged.
        DeleteConfirmDialog.show(
            context = ctx,
            content = message,
            cancelTextResId = R.string.dialog_btn_cancel,
            confirmTextResId = R.string.delete_confirm_btn,
            onConfirm = {
                presenter.confirmDeleteAllCallLogs()
            }
        )
    }

    override fun showActionSelectDialog(item: CallLogItem) {
        val ctx = requireContext()
        
        ActionSelectDialog.show(
            context = ctx,
            onCallClick = {
                // 检查上次通话结束时间
                val lastCallEndTime = MMKVUtils.getLong("last_call_end_time", 0L)
                val currentTime = System.currentTimeMillis()
                
                // 如果距离上次通话不到3秒，弹出toast并阻止跳转
                if (lastCallEndTime > 0 && (currentTime - lastCallEndTime) < 3000) {
                    Toaster.show(requireContext().getString(R.string.call_too_fast_toast))
                } else {
                    // 执行拨打电话
                    presenter.onCallSelected(item)
                }
            },
            onSmsClick = {
                presenter.onSmsSelected(item)
            }
        )
    }

    override fun navigateToDialWithNumber(phoneNumber: String) {
        // 通知Activity跳转到拨号页面并传递号码
        (activity as? NavigationContract)?.navigateToDialWithNumber(phoneNumber)
    }

    override fun startCall(phoneNumber: String) {
        // 通知Activity显示通话界面
        (activity as? NavigationContract)?.startCall(phoneNumber)
    }

    override fun navigateToSms() {
        // 通知Activity跳转到短信页面
        (activity as? NavigationContract)?.navigateToSms()
    }

    override fun navigateToNewSms(phoneNumber: String, contactName: String?) {
        // 跳转到短信聊天界面
        NewSmsActivity.start(requireContext(), phoneNumber, contactName)
    }

    override fun startCallSilently(phoneNumber: String) {
        // 通知Activity静默拨打电话
        (activity as? NavigationContract)?.startCallSilently(phoneNumber)
    }

    override fun showLoadingMore(isLoading: Boolean) {
        // 显示/隐藏底部加载更多指示器
        binding.pbLoadingMore.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view tree; any later use of binding
        // will then throw.
        _binding = null
    }

    override fun hideNoMoreData() {
        // 无操作
    }

    override fun showNoMoreData() {
        // 无操作
    }

}
