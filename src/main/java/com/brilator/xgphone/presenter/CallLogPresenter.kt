/*
 * Presenter for a call log screen that pulls server call records page by page into an in-memory
 * list, mirrors that list into an MMKV JSON cache, and drives the view. loadCallLogs resets to
 * page 1, shows any cached list at once, then fetches page 1 when the network is up;
 * loadMoreCallLogs advances currentPage and appends the next page. Both single and bulk deletes
 * call the server first and only then change the list, the cache and the view. items, itemIds,
 * currentPage, hasMoreData and loadGeneration are shared by all paths. Requests run on
 * Dispatchers.IO inside the view's lifecycle scope, and view calls are made on Main.
 */
package com.brilator.xgphone.presenter

import android.content.Context
import com.google.gson.Gson
import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.contract.CallLogContract
import com.brilator.xgphone.model.CallLogItem
import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.callLog.TalkOrderDeleteRequest
import com.brilator.xgphone.network.request.callLog.TalkOrderPageRequest
import com.brilator.xgphone.network.response.callLog.TalkOrderData
import com.brilator.xgphone.network.response.callLog.TalkOrderItem
import com.brilator.xgphone.network.response.callLog.TalkOrderPage
import com.brilator.xgphone.repository.CallLogRepository
import com.brilator.xgphone.repository.ContactsRepository
import com.brilator.xgphone.utils.DateUtils
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.NetworkUtils
import com.brilator.xgphone.utils.PhoneNumberUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CallLogPresenter(
    private val context: Context
) : BasePresenter<CallLogContract.View>(), CallLogContract.Presenter {

    /**
     * Created on first use, so the context is touched only when a request is actually made.
     */
    private val callLogRepository: CallLogRepository by lazy { CallLogRepository(context) }
    /**
     * Holds the rows in the order the view shows them; positions passed to deleteCallLog and
     * onItemClick index straight into this list.
     */
    private val items = mutableListOf<CallLogItem>()
    /** 服务端通话记录 id（单条删除时使用） */
    private val itemIds = mutableMapOf<CallLogItem, Int>()
    /**
     * Read once, on the first conversion, and kept for the presenter's lifetime, so contacts
     * edited later are not seen until a new presenter exists; keys are numbers normalized by
     * PhoneNumberUtils.normalizeForLookup.
     */
    private val contactNameMap: Map<String, String> by lazy { ContactsRepository.getContactNameMap(context) }
    
    // 分页相关变量
    private var currentPage = 1
    /**
     * Sent with every page request, together with currentPage.
     */
    private val pageSize = 15
    /**
     * Starts false, so loadMoreCallLogs does nothing until a page response has set it.
     */
    private var hasMoreData = false
    private var totalCount = 0
    /**
     * totalCount and pageCount are only stored and logged; paging decisions use hasMoreData.
     */
    private var pageCount = 0
    // 每次刷新递增，用于识别刷新前发起的加载更多请求
    private var loadGeneration = 0

    /**
     * 从缓存加载通话记录
     */
    private fun loadCallLogsFromCache(view: CallLogContract.View): List<CallLogItem>? {
        // tryRestoreCallLogsFromCache already returns null for an empty list, so items and the
        // view are touched only when real cached rows exist.
        val cachedData = tryRestoreCallLogsFromCache()
        if (cachedData != null && cachedData.isNotEmpty()) {
            items.clear()
            items.addAll(cachedData)
            view.showCallLogs(cachedData)
            // cachedData is non-empty in this branch, so this always hides the empty state.
            view.showEmptyState(cachedData.isEmpty())
        }
        // Returned so the network and no-network handlers can stay silent when the cache is
        // already on screen.
        return cachedData
    }

    /**
     * 从网络加载通话记录
     */
    private fun loadCallLogsFromNetwork(
        view: CallLogContract.View,
        cachedData: List<CallLogItem>?
    ) {
        view.getLifecycleScope().launch {
            try {
                val request = createTalkOrderPageRequest()
                // The request is built before switching threads, so it carries whatever
                // currentPage holds at that moment, 1 after a refresh.
                val response = withContext(Dispatchers.IO) {
                    callLogRepository.getTalkOrderPageDirect(request)
                }

                val data = response.data
                // Both the success flag and a non-null payload are required; anything else takes
                // the failure path.
                if (response.isSuccess && data != null) {
                    handleNetworkRequestSuccess(view, data)
                } else {
                    handleNetworkRequestFailure(response, cachedData)
                }
            } catch (e: Exception) {
                handleNetworkException(e, cachedData)
            }
        }
    }

    /**
     * 创建通话记录请求
     */
    private fun createTalkOrderPageRequest(): TalkOrderPageRequest {
        return TalkOrderPageRequest(
            currentPage,
            pageSize
        )
    }

    /**
     * 处理网络请求成功
     */
    private suspend fun handleNetworkRequestSuccess(
        view: CallLogContract.View,
        data: TalkOrderData
    ) {
        // Conversion also records each row's server id in itemIds, which later deletes read.
        val talkOrderList = convertToCallLogItems(data)
        
        // 更新分页信息
        updatePaginationInfo(data.page)

        // 保存到本地缓存（加载更多时缓存已加载的全部记录）
        saveCallLogsToCache(if (currentPage == 1) talkOrderList else items + talkOrderList)

        // The cache was written just before this block, so for later pages it is items plus the
        // new page; items is changed only here.
        withContext(Dispatchers.Main) {
            // 如果是第一页，替换所有数据；否则追加到现有数据
            if (currentPage == 1) {
                // Page 1 replaces everything, so a refresh drops rows shown from the cache or from
                // earlier pages.
                items.clear()
                items.addAll(talkOrderList)
                view.showCallLogs(talkOrderList)
            } else {
                val oldSize = items.size
                items.addAll(talkOrderList)
                // 传递完整的列表给view，而不是只传递新添加的部分
                view.showCallLogs(items)
                // Only the append branch hides the loading-more indicator, since a first-page load
                // never shows it.
                view.showLoadingMore(false)
                
                // Example: pageNumber 3 of pageCount 3 leaves hasMoreData false, so the end marker
                // is shown after the last appended page.
                if (!hasMoreData) {
                    view.showNoMoreData()
                }
            }
            
            view.showEmptyState(items.isEmpty())
        }
    }
    
    /**
     * 更新分页信息
     */
    private fun updatePaginationInfo(page: TalkOrderPage) {
        totalCount = page.totalCount
        pageCount = page.pageCount
        // Example: pageNumber 2 of 5 gives true, 5 of 5 gives false, and an empty result with
        // pageCount 0 also gives false.
        hasMoreData = page.pageNumber < page.pageCount
        
        LogUtils.d("CallLogPresenter", "分页信息更新 - 当前页: ${page.pageNumber}, 总页数: $pageCount, 总条数: $totalCount, 页大小: ${page.pageSize}, 是否有更多数据: $hasMoreData")
    }

    /**
     * 处理网络请求失败
     */
    private suspend fun handleNetworkRequestFailure(
        response: BaseResponse<TalkOrderData>,
        cachedData: List<CallLogItem>?
    ) {
        val errorMsg = response.errorMessage
        withContext(Dispatchers.Main) {
            // The toast appears only when nothing was restored from the cache, so a shown cached
            // list is left in place without an error.
            if (cachedData == null || cachedData.isEmpty()) {
                Toaster.show(
                    context.getString(
                        R.string.toast_calllog_fetch_failed_with_reason,
                        errorMsg
                    )
                )
            }
        }
    }

    /**
     * 处理网络异常
     */
    private suspend fun handleNetworkException(
        e: Exception,
        cachedData: List<CallLogItem>?
    ) {
        LogUtils.log(LogUtils.ERROR, "CallLogPresenter", "加载通话记录异常", e)
        withContext(Dispatchers.Main) {
            if (cachedData == null || cachedData.isEmpty()) {
                Toaster.show(R.string.error_network_exception)
            }
        }
    }

    /**
     * 处理无网络情况
     */
    private fun handleNoNetwork(cachedData: List<CallLogItem>?) {
        // With a cached list on screen there is nothing more to do; otherwise the view is cleared
        // and the empty state shown.
        if (cachedData != null && cachedData.isNotEmpty()) {
            return
        }
        
        checkViewAttached { view ->
            view.showCallLogs(emptyList())
            view.showEmptyState(true)
        }
    }

    /**
     * 转换为通话记录项
     */
    private fun convertToCallLogItems(data: TalkOrderData): List<CallLogItem> {
        // The called number is used, falling back to the calling number when it is empty; the name
        // falls back to the raw number when no contact matches, and each row is tied to its server
        // id in itemIds.
        return data.list.map { item ->
            val phoneNumber = item.calledNumber.ifEmpty { item.callingNumber }
            val time = formatDate(item.ct)
            val name = contactNameMap[PhoneNumberUtils.normalizeForLookup(phoneNumber)] ?: phoneNumber

            CallLogItem(
                name = name,
                phoneNumber = phoneNumber,
                time = time
            ).also { itemIds[it] = item.id }
        }
    }

    /**
     * 格式化日期
     */
    private fun formatDate(dateStr: String?): String {
        // A null or empty ct yields an empty time string without calling DateUtils.
        return if (dateStr.isNullOrEmpty()) {
            ""
        } else {
            // Output pattern is yyyy/MM/dd HH:mm:ss; how the input is parsed is up to DateUtils.
            DateUtils.convertDateFormat(dateStr, "yyyy/MM/dd HH:mm:ss")
        }
    }

    /**
     * 从缓存恢复通话记录
     */
    private fun tryRestoreCallLogsFromCache(): List<CallLogItem>? {
        return try {
            // The same key is written by saveCallLogsToCache; an empty string means nothing has
            // been cached.
            val cachedJson = MMKVUtils.getString("call_log_list_cache", "")
            if (cachedJson.isEmpty()) {
                null
            } else {
                // The cache keeps the TalkOrderData shape so restore reuses convertToCallLogItems,
                // which redoes the contact lookup and registers the cached ids in itemIds again.
                val data = Gson().fromJson(cachedJson, TalkOrderData::class.java)
                if (data != null && data.list.isNotEmpty()) {
                    convertToCallLogItems(data)
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            // A parse or read failure is treated the same as having no cache.
            LogUtils.log(LogUtils.ERROR, "CallLogPresenter", "从缓存恢复通话记录异常", e)
            null
        }
    }

    /**
     * 将通话记录保存到本地MMKV缓存
     */
    private fun saveCallLogsToCache(callLogList: List<CallLogItem>) {
        try {
            // 将CallLogItem列表转换为TalkOrderData格式
            val page = TalkOrderPage()
            // Only the id, the phone number and the already formatted time are kept. On restore the name
            // is looked up again from contacts and the time passes through formatDate a second
            // time.
            val talkOrderList = callLogList.map { callLogItem ->
                TalkOrderItem(
                    itemIds[callLogItem] ?: 0, "", callLogItem.phoneNumber, "", "", 0, 0, 0, 0, "", callLogItem.time, null
                )
            }
            // An empty default page is stored; restore never reads the pagination fields.
            val talkOrderData = TalkOrderData(page, talkOrderList)

            val jsonString = Gson().toJson(talkOrderData)
            // Overwrites the previous cache entirely, so the stored list always equals the last
            // list saved.
            MMKVUtils.putString("call_log_list_cache", jsonString)
            LogUtils.d("CallLogPresenter", "已将通话记录数据缓存至MMKV，数量=${callLogList.size}")
        } catch (e: Exception) {
            // A failed save is only logged; the in-memory list and the view stay as they are.
            LogUtils.log(LogUtils.ERROR, "CallLogPresenter", "保存通话记录到缓存异常", e)
        }
    }

    override fun loadCallLogs() {
        checkViewAttached { view ->
            // A refresh starts again from the first page, so pages loaded earlier are not appended twice.
            currentPage = 1
            // Bumping the generation marks any load-more request already in flight as stale, so
            // its result is dropped and its page rollback skipped.
            loadGeneration++
            val cachedData = loadCallLogsFromCache(view)
            
            // Network availability only chooses the path; the cached list has already been shown
            // either way.
            if (NetworkUtils.isNetworkAvailable(context)) {
                loadCallLogsFromNetwork(view, cachedData)
            } else {
                handleNoNetwork(cachedData)
            }
        }
    }

    override fun deleteCallLog(position: Int) {
        // Out-of-range positions are ignored; the network check comes next so nothing is removed
        // locally while offline.
        if (position < 0 || position >= items.size) return

        // Captured before the suspend so the code can later check that the row has not moved.
        val item = items[position]
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toaster.show(R.string.toast_network_unavailable_check_connection)
            return
        }

        checkViewAttached { view ->
            view.getLifecycleScope().launch {
            try {
                // 先删除服务端记录，再删除本地列表和缓存
                val id = itemIds[item] ?: 0
                // A row with id 0 has no known server record, so it is only removed locally.
                if (id != 0) {
                    val response = withContext(Dispatchers.IO) {
                        callLogRepository.deleteTalkOrderDirect(TalkOrderDeleteRequest(id))
                    }
                    // An unsuccessful response throws IllegalStateException with the server
                    // message, which lands in the catch below, leaving the list and cache
                    // unchanged.
                    check(response.isSuccess) { response.errorMessage }
                }
                // If a refresh or another delete changed the list while the request ran and the
                // position no longer holds an equal item, the removal is abandoned silently.
                if (items.getOrNull(position) != item) return@launch
                items.removeAt(position)
                // The cache is rewritten from the remaining items, so a restart does not bring the
                // row back.
                saveCallLogsToCache(items)

                withContext(Dispatchers.Main) {
                    // The view removes the same position that was removed from items, keeping both
                    // in step.
                    view.removeItem(position)
                    view.showEmptyState(items.isEmpty())
                }
            } catch (e: Exception) {
                LogUtils.log(LogUtils.ERROR, "CallLogPresenter", "删除通话记录异常", e)
                withContext(Dispatchers.Main) {
                    Toaster.show(R.string.error_network_exception)
                }
            }
            }
        }
    }

    /**
     * Only asks for confirmation; nothing is deleted until confirmDeleteAllCallLogs runs.
     */
    override fun requestDeleteAllCallLogs() {
        checkViewAttached { view ->
            view.showDeleteAllConfirmDialog()
        }
    }

    /**
     * The server is cleared first; the local list and the cache are emptied only after a
     * successful response.
     */
    override fun confirmDeleteAllCallLogs() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toaster.show(R.string.toast_network_unavailable_check_connection)
            return
        }
        
        checkViewAttached { view ->
            view.getLifecycleScope().launch {
                try {
                    val response = withContext(Dispatchers.IO) {
                        callLogRepository.deleteAllTalkOrdersDirect()
                    }
                    if (response.isSuccess) {
                        items.clear()
                        // Saving an empty list makes the next restore return null, so no stale
                        // rows reappear.
                        saveCallLogsToCache(emptyList())
                        withContext(Dispatchers.Main) {
                            view.clearAllItems()
                            view.showEmptyState(true)
                        }
                    } else {
                        val errorMsg = response.errorMessage
                        withContext(Dispatchers.Main) {
                            Toaster.show(
                                context.getString(
                                    R.string.toast_calllog_clear_all_failed_with_reason,
                                    errorMsg
                                )
                            )
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.log(LogUtils.ERROR, "CallLogPresenter", "清除所有通话记录异常", e)
                    withContext(Dispatchers.Main) {
                        Toaster.show(R.string.error_network_exception)
                    }
                }
            }
        }
    }


    
    override fun onItemClick(position: Int) {
        // Clicks on positions outside the current list are ignored.
        if (position < 0 || position >= items.size) return

        val callLogItem = items[position]
        checkViewAttached { view ->
            view.showActionSelectDialog(callLogItem)
        }
    }

    override fun onCallSelected(item: CallLogItem) {
        checkViewAttached { view ->
            view.startCallSilently(item.phoneNumber)
        }
    }

    override fun onSmsSelected(item: CallLogItem) {
        // All whitespace is stripped, so "+1 555 0100" becomes "+15550100".
        val cleanPhoneNumber = item.phoneNumber.replace("\\s".toRegex(), "")
        // The name is passed only when it differs from the number, meaning a contact match was
        // found during conversion.
        checkViewAttached { view ->
            view.navigateToNewSms(cleanPhoneNumber, item.name.takeIf { it != item.phoneNumber })
        }
    }
    
    /**
     * Returns early when the last page was reached or the network is down, leaving currentPage
     * unchanged.
     */
    override fun loadMoreCallLogs() {
        // 如果没有更多数据，直接返回
        if (!hasMoreData) {
            LogUtils.d("CallLogPresenter", "没有更多数据，不再请求")
            return
        }
        
        // 检查网络可用性
        if (!NetworkUtils.isNetworkAvailable(context)) {
            LogUtils.d("CallLogPresenter", "网络不可用，无法加载更多")
            return
        }
        
        // The end marker is hidden and the spinner shown before currentPage advances, so each
        // outcome below must hide the spinner again.
        checkViewAttached { view ->
            view.hideNoMoreData()
            view.showLoadingMore(true)
            
            // 增加页码
            currentPage++
            val generation = loadGeneration
            
            // The generation captured above lets this coroutine tell whether a refresh happened
            // while the request was running.
            view.getLifecycleScope().launch {
                try {
                    val request = createTalkOrderPageRequest()
                    val response = withContext(Dispatchers.IO) {
                        callLogRepository.getTalkOrderPageDirect(request)
                    }

                    val data = response.data
                    if (response.isSuccess && data != null) {
                        // A page fetched before a refresh is discarded; only the spinner is
                        // hidden, since items now hold the refreshed first page.
                        if (generation == loadGeneration) {
                            handleNetworkRequestSuccess(view, data)
                        } else {
                            withContext(Dispatchers.Main) {
                                view.showLoadingMore(false)
                            }
                        }
                    } else {
                        // 请求失败，回退页码
                        if (generation == loadGeneration) currentPage--
                        val errorMsg = response.errorMessage
                        // currentPage is rolled back only when no refresh happened meanwhile;
                        // otherwise it is already 1. Example: on page 2 a failed request for page
                        // 3 returns currentPage to 2, so the next attempt asks for page 3 again.
                        withContext(Dispatchers.Main) {
                            view.showLoadingMore(false)
                            Toaster.show(
                                context.getString(
                                    R.string.toast_calllog_load_more_failed_with_reason,
                                    errorMsg
                                )
                            )
                        }
                    }
                } catch (e: Exception) {
                    // 请求异常，回退页码
                    if (generation == loadGeneration) currentPage--
                    LogUtils.log(LogUtils.ERROR, "CallLogPresenter", "加载更多异常", e)
                    withContext(Dispatchers.Main) {
                        view.showLoadingMore(false)
                        Toaster.show(R.string.error_network_exception)
                    }
                }
            }
        }
    }
    
    /**
     * Reports the flag set by the last successful page response; it stays false before any page
     * has loaded.
     */
    override fun hasMoreData(): Boolean {
        return hasMoreData
    }
}
