/*
 * Shows the SMS conversation list tab and hands user actions to a presenter that calls back into
 * the View methods here with data and deletion results. The RecyclerView adapter forwards item
 * clicks and deletions to the presenter and reports selection changes. A scroll listener asks for
 * the next page near the bottom of the list. The title bar switches a batch-selection mode on and
 * off, and the host activity's delete button and the SharedViewModel events follow that mode.
 * Global events can also start a batch delete or refresh the VIP SMS count.
 */
package com.brilator.xgphone.activity.main.tab

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brilator.xgphone.activity.phone.sms.NewSmsActivity
import com.brilator.xgphone.activity.phone.sms.SmsDetailActivity
import com.brilator.xgphone.activity.phone.sms.SmsPackageActivity
import com.brilator.xgphone.adapter.SmsItemDecoration
import com.brilator.xgphone.adapter.SmsListAdapter
import com.brilator.xgphone.base.mvp.BaseMvpFragment
import com.brilator.xgphone.business.login.LoginCheckHelper
import com.brilator.xgphone.contract.MainContract
import com.brilator.xgphone.contract.SmsWrapperContract
import com.brilator.xgphone.databinding.FragmentSmsWrapperBinding
import com.brilator.xgphone.model.SmsItem
import com.brilator.xgphone.model.event.AppEvent
import com.brilator.xgphone.presenter.SmsWrapperPresenter
import com.brilator.xgphone.viewmodel.SharedViewModel
import kotlin.math.roundToInt

class SmsWrapperFragment : BaseMvpFragment<SmsWrapperContract.View, SmsWrapperContract.Presenter>(),
    SmsWrapperContract.View {

    companion object {
        // 列表项间距（dp）
        private const val ITEM_SPACING_DP = 10
    }

    private var _binding: FragmentSmsWrapperBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so any callback that touches
     * binding must run while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * Assigned in setupRecyclerView; a presenter callback such as showSmsList arriving before
     * onViewCreated would fail with an uninitialized-property error.
     */
    private lateinit var smsAdapter: SmsListAdapter

    // 分页相关变量
    private val paginationThreshold = 5 // 距离底部5条时开始加载

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSmsWrapperBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupRecyclerView runs first so smsAdapter exists before any title-bar handler or event
        // observer can use it.
        setupRecyclerView()
        setupTitleBar()
        initEventObservers()
        
        // 设置添加短信按钮监听器
        binding.ivCreateSms.setOnClickListener {
            // 使用统一的登录检查工具类
            LoginCheckHelper.checkAndNavigateToLogin(requireActivity()) {
                // The lambda is handed to LoginCheckHelper, which decides whether it runs.
                NewSmsActivity.start(requireContext())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 每次页面显示时刷新短信列表和VIP短信条数
        presenter.loadSmsList()
        presenter.refreshVipSmsCount()
    }

    override fun createPresenter(): SmsWrapperContract.Presenter {
        return SmsWrapperPresenter(requireContext())
    }

    /**
     * Coroutines in this scope are cancelled at onDestroyView, the same point at which _binding is
     * cleared.
     */
    override fun getLifecycleScope(): LifecycleCoroutineScope {
        return viewLifecycleOwner.lifecycleScope
    }

    /**
     * The three lambdas are the adapter's click, single-delete (with adapter position) and
     * selection-count callbacks. The last one reads the adapter back through rvMessages and falls
     * back to false if no SmsListAdapter is attached yet.
     */
    private fun createSmsAdapter(): SmsListAdapter {
        return SmsListAdapter(
            { item -> presenter.onSmsItemClick(item) },
            { item, position -> presenter.onDeleteSmsItem(item.id, position) },
            { selectedCount ->
                // 更新标题栏的选择计数
                binding.smsTitleBar.updateBatchSelectedCount(selectedCount)
                // 更新全选按钮文字
                val isAllSelected = (binding.rvMessages.adapter as? SmsListAdapter)?.isAllSelected() ?: false
                // For example, selecting 4 of 4 items makes isAllSelected true, and the button
                // text switches to its all-selected form.
                binding.smsTitleBar.updateSelectAllButtonText(isAllSelected)
                // 发送选择变化事件
                SharedViewModel.postEvent(AppEvent.SmsSelectionChanged(selectedCount))
            }
        )
    }

    private fun setupRecyclerView() {
        binding.rvMessages.layoutManager = LinearLayoutManager(requireContext())
        smsAdapter = createSmsAdapter()
        binding.rvMessages.adapter = smsAdapter
        
        // 将dp单位转换为px单位
        val density = resources.displayMetrics.density
        // For example, at density 2.75 the 10 dp gap is 27.5, which roundToInt makes 28 px.
        val spacingPx = (ITEM_SPACING_DP * density).roundToInt()
        binding.rvMessages.addItemDecoration(SmsItemDecoration(spacingPx))
        
        binding.rvMessages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                
                // The safe cast returns early if another layout manager is ever set.
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                // findFirstVisibleItemPosition returns -1 when nothing is laid out, which the
                // condition below rejects.
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                
                // 当滚动到距离底部5条且还有更多数据时，触发加载更多
                // 同时检查 firstVisibleItemPosition >= 0 确保有效的滚动位置
                if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount - paginationThreshold)
                    && firstVisibleItemPosition >= 0
                    && presenter.hasMoreData()
                ) {
                    // For example, with 20 items, 8 visible and the first visible at 7: 8 + 7 = 15
                    // ≥ 20 − 5, so the next page is requested. The check repeats on every
                    // onScrolled call while the condition holds.
                    presenter.loadMoreSmsList()
                }
            }
        })
    }

    private fun setupTitleBar() {
        // 设置VIP短信按钮点击事件
        binding.smsTitleBar.onVipSmsClick = {
            LoginCheckHelper.checkAndNavigateToLogin(requireActivity()) {
                // The VIP action runs only through the login check, as with creating a new SMS.
                presenter.onVipSmsClick()
            }
        }
        
        // 设置批量管理按钮点击事件
        binding.smsTitleBar.onBatchManagementClick = {
            // 进入批量模式
            binding.smsTitleBar.enterBatchMode()
            smsAdapter.enterSelectionMode()
            binding.smsTitleBar.updateBatchSelectedCount(0)
            binding.smsTitleBar.updateSelectAllButtonText(false)
            binding.ivCreateSms.visibility = View.GONE
            
            // 发送进入批量模式事件
            SharedViewModel.postEvent(AppEvent.SmsBatchModeEntered)
            SharedViewModel.postEvent(AppEvent.SmsSelectionChanged(0))

            // 显示宿主Activity中的短信删除按钮
            try {
                // The host is used only if it implements MainContract.View. Otherwise nothing is
                // shown, and any exception from these calls is swallowed. The button starts with a
                // count of 0, so it begins disabled.
                val mainActivity = requireActivity() as? MainContract.View
                if (mainActivity != null) {
                    mainActivity.showSmsDeleteButton()
                    mainActivity.updateSmsDeleteButtonState(0) // 初始状态，没有选中项，禁用删除按钮
                }
            } catch (e: Exception) {
                // 忽略错误
            }
        }
        
        // 设置批量关闭按钮点击事件
        binding.smsTitleBar.onBatchCloseClick = {
            // 退出批量模式
            binding.smsTitleBar.exitBatchMode()
            smsAdapter.exitSelectionMode()
            binding.ivCreateSms.visibility = View.VISIBLE
            
            // 发送退出批量模式事件
            SharedViewModel.postEvent(AppEvent.SmsBatchModeExited)
        }
        
        // 设置全选按钮点击事件
        binding.smsTitleBar.onSelectAllClick = {
            // 如果还不在批量模式，先进入批量模式
            if (!binding.smsTitleBar.isInBatchMode()) {
                // Tapping select-all outside batch mode enters the mode first and then toggles the
                // selection in the same tap.
                binding.smsTitleBar.enterBatchMode()
                smsAdapter.enterSelectionMode()
                binding.smsTitleBar.updateBatchSelectedCount(0)
                binding.smsTitleBar.updateSelectAllButtonText(false)
                binding.ivCreateSms.visibility = View.GONE
                
                // 发送进入批量模式事件
                SharedViewModel.postEvent(AppEvent.SmsBatchModeEntered)
            }
            
            // 切换全选/全取消状态
            if (smsAdapter.isAllSelected()) {
                // Only a full selection is cleared. A partial selection becomes a full one.
                smsAdapter.deselectAll()
            } else {
                smsAdapter.selectAll()
            }
            
            // 更新状态栏
            binding.smsTitleBar.updateSelectAllButtonText(smsAdapter.isAllSelected())
            
            // 发送选择变化事件
            SharedViewModel.postEvent(AppEvent.SmsSelectionChanged(smsAdapter.getSelectedCount()))
        }
    }

    override fun showSmsList(list: List<SmsItem>) {
        // Replaces the whole list, as on each resume reload.
        smsAdapter.setData(list)
    }

    override fun addMoreSmsList(smsList: List<SmsItem>) {
        // Appends the page one item at a time, keeping the existing rows and their selection.
        smsList.forEach { smsAdapter.addItem(it) }
    }

    override fun showEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            binding.rvMessages.visibility = View.GONE
            binding.layoutEmpty.visibility = View.VISIBLE
        } else {
            binding.rvMessages.visibility = View.VISIBLE
            binding.layoutEmpty.visibility = View.GONE
        }
    }

    override fun updateVipSmsCount(count: Int) {
        // 更新SmsTitleBar中的VIP短信条数显示
        binding.smsTitleBar.setVipSmsCount(count)
    }

    override fun navigateToSmsPackage() {
        startActivity(Intent(requireContext(), SmsPackageActivity::class.java))
    }

    override fun navigateToSmsDetail(item: SmsItem) {
        SmsDetailActivity.start(requireContext(), item.id, item.name, item.phoneNumber)
    }

    override fun deleteSmsItem(position: Int) {
        smsAdapter.removeItem(position)
        // The position comes from the adapter's delete callback. If that removal empties the list,
        // the empty layout replaces it.
        showEmptyState(smsAdapter.itemCount == 0)
    }

    override fun deleteSmsItems(positions: List<Int>) {
        // Positions are used in the order the presenter gives them. Batch mode ends once no
        // selected item remains.
        smsAdapter.removeItems(positions)
        // 更新选择计数显示
        val selectedCount = smsAdapter.getSelectedCount()
        SharedViewModel.postEvent(AppEvent.SmsSelectionChanged(selectedCount))
        showEmptyState(smsAdapter.itemCount == 0)
        
        // 如果删除后没有选中项，退出批量模式
        if (smsAdapter.getSelectedCount() == 0) {
            binding.smsTitleBar.exitBatchMode()
            smsAdapter.exitSelectionMode()
            binding.ivCreateSms.visibility = View.VISIBLE
            
            // 发送退出批量模式事件
            SharedViewModel.postEvent(AppEvent.SmsBatchModeExited)
        }
    }
    
    /**
     * Maps the deleted ids to their indices in currentIds and drops any id not found. For example,
     * idList [7,3,9] with currentIds [3,5,7] gives positions [2,0]. Unlike deleteSmsItems, batch
     * mode ends here only when the list becomes empty.
     */
    override fun deleteSmsItemsByIds(idList: List<Int>, currentIds: List<Int>) {
        // 将ID转换为位置索引
        val positions = idList.mapNotNull { smsId ->
            val position = currentIds.indexOf(smsId)
            if (position != -1) position else null
        }
        
        // 从后往前删除，避免索引变化
        val sortedPositions = positions.sortedDescending()
        // Removing from the highest index down keeps each lower index valid. Removing 0 first
        // would shift the item at 2 to 1.
        smsAdapter.removeItems(sortedPositions)
        
        // 更新选择计数显示
        val selectedCount = smsAdapter.getSelectedCount()
        SharedViewModel.postEvent(AppEvent.SmsSelectionChanged(selectedCount))
        showEmptyState(smsAdapter.itemCount == 0)
        
        // 如果删除后列表为空，退出批量模式
        if (smsAdapter.itemCount == 0) {
            binding.smsTitleBar.exitBatchMode()
            smsAdapter.exitSelectionMode()
            binding.ivCreateSms.visibility = View.VISIBLE
            
            // 发送退出批量模式事件
            SharedViewModel.postEvent(AppEvent.SmsBatchModeExited)
        }
    }

    // ================================
    // 事件处理方法
    // ================================

    /**
     * 初始化事件监听器
     */
    private fun initEventObservers() {
        // Bound to viewLifecycleOwner, so the observer is removed with the view and never reaches
        // a null binding.
        SharedViewModel.globalEvents.observe(viewLifecycleOwner) { event ->
            when (event) {
                is AppEvent.SmsDeleteRequested -> {
                    handleDeleteRequest()
                }
                is AppEvent.UserInfoUpdated -> {
                    // 刷新VIP短信条数
                    presenter.refreshVipSmsCount()
                }
                else -> {
                    // 忽略其他事件
                }
            }
        }
    }
    
    /**
     * 处理删除请求
     */
    private fun handleDeleteRequest() {
        // Nothing is sent to the presenter when no items are selected or the id list is empty.
        if (smsAdapter.getSelectedCount() > 0) {
            val selectedSmsIds = smsAdapter.getSelectedItemIds()
            if (selectedSmsIds.isNotEmpty()) {
                presenter.onDeleteSmsItems(selectedSmsIds)
            }
        }
    }
    
    /**
     * 批量删除成功回调
     */
    override fun onBatchDeleteSuccess(deletedIds: List<Int>) {
        // 使用通用的批量删除UI更新方法
        deleteSmsItemsByIds(deletedIds, smsAdapter.getCurrentItemIds())
    }
    
    /**
     * Lets the host trigger the same delete path as the SmsDeleteRequested event. It uses
     * smsAdapter, so it must not be called before onViewCreated.
     */
    fun onDeleteClicked() {
        handleDeleteRequest()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding after super, so later reads through binding fail instead of holding
        // on to the destroyed view.
        _binding = null
    }
}
