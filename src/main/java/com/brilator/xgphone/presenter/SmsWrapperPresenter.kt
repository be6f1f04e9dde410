/*
 * Drives a paged SMS order list for an MVP view. loadSmsList resets paging and shows any cached
 * first page at once. Then, if the user is logged in and online, it fetches page 1 on the view's
 * lifecycle scope, and loadMoreSmsList fetches later pages the same way. Both fetches run the
 * repository call on Dispatchers.IO and pass a good response to handleNetworkRequestSuccess, which
 * converts the rows, caches page 1 and updates the view on Dispatchers.Main. The paging fields
 * currentPage, hasMoreData, isLoading and loadJob are shared by both loads and must change
 * together; the failure paths step currentPage back. Single and batch deletes check the network
 * and the ids first, then report the server result through a callback.
 */
package com.brilator.xgphone.presenter

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.contract.SmsWrapperContract
import com.brilator.xgphone.model.NumberDisplayOption
import com.brilator.xgphone.model.SmsItem
import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.sms.SmsOrderPageRequest
import com.brilator.xgphone.network.response.sms.SmsOrderData
import com.brilator.xgphone.network.response.sms.SmsOrderPage
import com.brilator.xgphone.repository.ContactsRepository
import com.brilator.xgphone.repository.SmsRepository
import com.brilator.xgphone.utils.DateUtils
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.NetworkUtils
import com.brilator.xgphone.utils.PhoneNumberUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 短信包装器 Presenter 实现
 * 负责短信列表的数据加载和业务逻辑处理
 * 使用 Kotlin 协程进行异步处理
 */
class SmsWrapperPresenter(internal val context: Context) :
    BasePresenter<SmsWrapperContract.View>(),
    SmsWrapperContract.Presenter {

    /**
     * Built on first use, so creating the presenter does not create the repository.
     */
    internal val smsRepository: SmsRepository by lazy { SmsRepository(context) }

    /**
     * Holds only the rows of page 1 from a network success; later pages go straight to the view
     * through addMoreSmsList, so items.isEmpty() reflects page 1 alone.
     */
    internal val items = mutableListOf<SmsItem>()
    /**
     * One-based; loadMoreSmsList increments it before the request is built, and the failure paths
     * decrement it so a retry asks for the same page again.
     */
    internal var currentPage = 1
    /**
     * Copied from each successful page by updatePaginationInfo, together with pageCount.
     */
    private var totalCount = 0 // 总数据量
    private var pageCount = 0 // 总页数
    /**
     * Sent with every page request, both for the first page and for load-more.
     */
    private val pageSize = 15
    /**
     * Read once, on the first row that has no receiveName. It is looked up with the phone number
     * as normalized by PhoneNumberUtils.normalizeForLookup, so contacts changed after that are not
     * seen by this presenter.
     */
    private val contactNameMap by lazy { ContactsRepository.getContactNameMap(context) }
    /**
     * Stays false until a successful page reports pageNumber < pageCount; while false,
     * loadMoreSmsList does nothing.
     */
    private var hasMoreData = false // 是否还有更多数据可加载
    /**
     * Guards loadMoreSmsList against a second trigger. It is set before the launch and cleared on
     * Main by the result handlers.
     */
    internal var isLoading = false
    /**
     * The latest page fetch, kept so that a new loadSmsList can cancel it before an older response
     * is applied to the fresh state.
     */
    private var loadJob: Job? = null

    override fun loadSmsList() {
        checkViewAttached { view ->
            // 重置分页状态
            loadJob?.cancel()
            // Cleared by hand, because the cancelled job may never reach its own reset.
            isLoading = false
            currentPage = 1
            hasMoreData = false
            items.clear()

            // 首先尝试从缓存获取数据并立即显示
            val cachedData = loadSmsListFromCache(view)

            // 检查登录状态
            if (!MMKVUtils.isLoggedIn()) {
                // 用户未登录，仅使用缓存数据，不发起网络请求
                if (cachedData.isNullOrEmpty()) {
                    // Reached when the cache is null or empty: nothing was shown above, so the
                    // empty state is the only content.
                    view.showEmptyState(true)
                }
                return@checkViewAttached
            }

            // Offline with a cache: the cached rows stay on screen without an error.
            // handleNoNetwork shows an error only when there is no cache.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                handleNoNetwork(view, cachedData)
                return@checkViewAttached
            }

            // 从网络获取最新数据（协程启动 + 完成后检查 attach）
            loadSmsListFromNetwork(view, cachedData)
        }
    }

    /**
     * Shows the cache only when it has rows, but returns it even when null or empty, so callers
     * can decide whether a later error should be shown.
     */
    private fun loadSmsListFromCache(view: SmsWrapperContract.View): List<SmsItem>? {
        val cachedData = smsRepository.getCachedSmsItems()
        if (!cachedData.isNullOrEmpty()) {
            view.showSmsList(cachedData)
            // cachedData is non-empty here, so this call hides the empty state.
            view.showEmptyState(cachedData.isEmpty())
        }
        return cachedData
    }

    private fun loadSmsListFromNetwork(view: SmsWrapperContract.View, cachedData: List<SmsItem>?) {
        loadJob?.cancel()
        // Runs on the view's lifecycle scope, so the fetch stops with the view's lifecycle.
        loadJob = view.getLifecycleScope().launch {
            try {
                val request = createSmsOrderPageRequest()
                val response = withContext(Dispatchers.IO) {
                    smsRepository.getSmsOrderPageDirect(request)
                }

                // Success needs both isSuccess() and non-null data. Anything else goes to the
                // failure path, which still has the cache so it can stay silent.
                if (response.isSuccess() && response.data != null) {
                    handleNetworkRequestSuccess(view, response.data)
                } else {
                    LogUtils.e("SmsWrapperPresenter", "请求失败或响应数据为空 - isSuccess=${response.isSuccess()}, data=${response.data}, status=${response.status}, error=${response.error}")
                    handleNetworkRequestFailure(view, response, cachedData)
                }
            } catch (e: Exception) {
                handleNetworkException(view, e, cachedData)
            }
        }
    }

    /**
     * Built from the current paging fields, so currentPage must already be set. loadSmsList sets
     * it to 1, and loadMoreSmsList increments it before launching.
     */
    internal fun createSmsOrderPageRequest(): SmsOrderPageRequest {
        return SmsOrderPageRequest(
            pageNumber = currentPage,
            pageSize = pageSize
        )
    }

    /**
     * Shared by the first-page load and load-more. It clears isLoading on every exit and uses
     * currentPage to choose between replacing the list and appending to it.
     */
    internal suspend fun handleNetworkRequestSuccess(view: SmsWrapperContract.View, data: SmsOrderData) {
        val page = data.page
        if (page == null) {
            LogUtils.e("SmsWrapperPresenter", "API 返回的 data.page 为空，无法处理响应数据")
            withContext(Dispatchers.Main) {
                isLoading = false
                // A page after the first that has no page data only steps currentPage back and
                // leaves the view as it is; only page 1 clears the list and shows the empty state.
                if (currentPage > 1) {
                    currentPage--
                    return@withContext
                }
                // isLoading and currentPage were restored before this check, so a detached view
                // does not keep load-more blocked.
                if (!isViewAttached()) return@withContext
                items.clear()
                view.showSmsList(emptyList())
                view.showEmptyState(true)
            }
            return
        }

        // hasMoreData is taken from this response before the rows are converted below.
        updatePaginationInfo(page)

        // If any single row fails to convert, the whole page is dropped: nothing is shown and the
        // page number is rolled back.
        val list = try {
            convertToSmsItems(data)
        } catch (e: Exception) {
            LogUtils.e("SmsWrapperPresenter", "convertToSmsItems 异常", e)
            withContext(Dispatchers.Main) {
                isLoading = false
                if (currentPage > 1) currentPage--
                if (!isViewAttached()) return@withContext
                view.showError(context.getString(R.string.error_fetch_sms_list_failed))
                // The empty state follows items, which holds page 1, so a failed later page leaves
                // the earlier rows shown.
                view.showEmptyState(items.isEmpty())
            }
            return
        }

        // A failed cache write is only logged and the fetched list is still shown. Only page 1
        // is cached, so the cache always holds the first rows of the list.
        try {
            if (currentPage == 1) saveSmsListToCache(list)
        } catch (e: Exception) {
            LogUtils.e("SmsWrapperPresenter", "saveSmsListToCache 异常", e)
        }

        withContext(Dispatchers.Main) {
            // Cleared before the attach check, so load-more can run again even if the view went
            // away.
            isLoading = false
            if (!isViewAttached()) return@withContext

            // Page 1 replaces items and shows the whole list. Later pages are only appended in the
            // view, so items keeps page 1 alone.
            if (currentPage == 1) {
                items.clear()
                items.addAll(list)
                view.showSmsList(items)
            } else {
                view.addMoreSmsList(list)
            }

            view.showEmptyState(items.isEmpty())
        }
    }

    /**
     * Example: pageNumber 2 of pageCount 3 gives true; 3 of 3 gives false; pageCount 0 on page 1
     * also gives false.
     */
    private fun updatePaginationInfo(page: SmsOrderPage) {
        totalCount = page.totalCount
        pageCount = page.pageCount
        hasMoreData = page.pageNumber < page.pageCount
    }

    /**
     * Used only by the first-page load. It logs the server message and shows it only when no
     * cached rows are on screen.
     */
    private suspend fun handleNetworkRequestFailure(
        view: SmsWrapperContract.View,
        response: BaseResponse<SmsOrderData>,
        cachedData: List<SmsItem>?
    ) {
        val errorMessage = response.getErrorMessage()
        LogUtils.d("SmsWrapperPresenter", "获取短信列表失败，错误信息: $errorMessage")

        withContext(Dispatchers.Main) {
            if (!isViewAttached()) return@withContext

            // 只有在没有缓存数据时才显示错误，有缓存时继续显示缓存数据
            if (cachedData.isNullOrEmpty()) {
                view.showError(errorMessage)
                view.showEmptyState(true)
            }
        }
    }

    /**
     * Shows a fixed network-exception string rather than the exception's message, and only when
     * there is no cache to fall back on.
     */
    private suspend fun handleNetworkException(
        view: SmsWrapperContract.View,
        e: Exception,
        cachedData: List<SmsItem>?
    ) {
        withContext(Dispatchers.Main) {
            if (!isViewAttached()) return@withContext

            // 只有在没有缓存数据时才显示错误，有缓存时继续显示缓存数据
            if (cachedData.isNullOrEmpty()) {
                view.showError(context.getString(R.string.error_network_exception))
                view.showEmptyState(true)
            }
        }
    }

    /**
     * Runs on the caller's thread straight away, unlike the other handlers, because no request was
     * made.
     */
    private fun handleNoNetwork(view: SmsWrapperContract.View, cachedData: List<SmsItem>?) {
        // 如果没有网络但有缓存数据，静默处理，不显示错误
        if (!cachedData.isNullOrEmpty()) {
            // 静默处理：只显示缓存数据，不显示网络错误
            return
        }

        // 只有在没有缓存数据时才显示错误
        val errorMsg = context.getString(R.string.toast_network_unavailable_check_connection)
        view.showError(errorMsg)
        view.showEmptyState(true)
    }

    /**
     * Reads the count stored locally through MMKVUtils; no network request is made.
     */
    override fun refreshVipSmsCount() {
        checkViewAttached { view ->
            val count = MMKVUtils.getUserSmsCount()
            view.updateVipSmsCount(count)
        }
    }

    override fun onSmsItemClick(item: SmsItem) {
        checkViewAttached { view ->
            view.navigateToSmsDetail(item)
        }
    }

    override fun onVipSmsClick() {
        checkViewAttached { view ->
            view.navigateToSmsPackage()
        }
    }

    /**
     * Checks run in this order: network, then id, then the server call. The row at position is
     * removed from the view only after the server reports success; position is passed through
     * unchanged.
     */
    override fun onDeleteSmsItem(id: Int, position: Int) {
        checkViewAttached { view ->
            if (!checkNetworkAvailable(view)) {
                return@checkViewAttached
            }

            if (!validateSmsId(id, view)) {
                return@checkViewAttached
            }

            performDeleteOperation(view, id) { success ->
                if (success) {
                    view.deleteSmsItem(position)
                }
            }
        }
    }

    override fun onDeleteSmsItems(idList: List<Int>) {
        checkViewAttached { view ->
            if (!checkNetworkAvailable(view)) {
                return@checkViewAttached
            }

            // Invalid ids are dropped quietly while any valid id remains. For example, [0, 5, -1,
            // 7] deletes [5, 7], and onBatchDeleteSuccess receives [5, 7].
            val validIdList = validateSmsIdList(idList, view) ?: return@checkViewAttached

            performBatchDeleteOperation(view, validIdList) { success ->
                if (success) {
                    view.onBatchDeleteSuccess(validIdList)
                }
            }
        }
    }

    /**
     * 检查网络是否可用
     * @param view View 接口
     * @return true 表示网络可用，false 表示网络不可用
     */
    private fun checkNetworkAvailable(view: SmsWrapperContract.View): Boolean {
        // Shows its own error, so callers only return when it gives false.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            val errorMsg = context.getString(R.string.error_check_network_retry)
            view.showError(errorMsg)
            return false
        }
        return true
    }

    /**
     * 验证 SMS ID 是否有效
     * @param id SMS ID
     * @param view View 接口
     * @return true 表示 ID 有效，false 表示 ID 无效
     */
    private fun validateSmsId(id: Int, view: SmsWrapperContract.View): Boolean {
        // Only positive ids are accepted.
        if (id <= 0) {
            val errorMsg = context.getString(R.string.error_sms_id_invalid)
            view.showError(errorMsg)
            return false
        }
        return true
    }

    /**
     * 验证并过滤 SMS ID 列表
     * @param idList 原始 ID 列表
     * @param view View 接口
     * @return 过滤后的有效的 ID 列表，如果无效则返回 null
     */
    private fun validateSmsIdList(idList: List<Int>, view: SmsWrapperContract.View): List<Int>? {
        // An empty selection and a list with no valid ids produce different messages.
        if (idList.isEmpty()) {
            val errorMsg = context.getString(R.string.error_sms_delete_no_selection)
            view.showError(errorMsg)
            return null
        }

        // 过滤无效的 ID
        val validIdList = idList.filter { it > 0 }
        if (validIdList.isEmpty()) {
            val errorMsg = context.getString(R.string.error_sms_id_invalid)
            view.showError(errorMsg)
            return null
        }

        return validIdList
    }

    /**
     * 执行删除操作
     * @param view View 接口
     * @param id SMS ID
     * @param onSuccess 成功回调
     */
    private fun performDeleteOperation(
        view: SmsWrapperContract.View,
        id: Int,
        onSuccess: (Boolean) -> Unit
    ) {
        // Not stored in loadJob, so a later loadSmsList does not cancel a delete that is already
        // running.
        view.getLifecycleScope().launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    smsRepository.deleteSmsOrder(id)
                }
                // The callback runs on Main because the callers use it to change the view.
                withContext(Dispatchers.Main) {
                    // 应用删除操作结果
                    if (response.isSuccess()) {
                        onSuccess(true)
                    } else {
                        view.showError(response.getErrorMessage())
                        onSuccess(false)
                    }
                }
            } catch (e: Exception) {
                // Any exception from the request gives the generic message and a false result.
                withContext(Dispatchers.Main) {
                    view.showError(context.getString(R.string.error_network_exception))
                    onSuccess(false)
                }
            }
        }
    }

    private fun performBatchDeleteOperation(
        view: SmsWrapperContract.View,
        idList: List<Int>,
        onSuccess: (Boolean) -> Unit
    ) {
        // Sends all ids in one request, so they succeed or fail as a single response.
        view.getLifecycleScope().launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    smsRepository.deleteSmsOrderBatch(idList)
                }
                withContext(Dispatchers.Main) {
                    // 应用删除操作结果
                    if (response.isSuccess()) {
                        onSuccess(true)
                    } else {
                        view.showError(response.getErrorMessage())
                        onSuccess(false)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    view.showError(context.getString(R.string.error_network_exception))
                    onSuccess(false)
                }
            }
        }
    }

    /**
     * 将 API 响应数据转换为 SmsItem 列表
     * @param data API 返回的短信数据
     * @return SmsItem 列表
     */
    private fun convertToSmsItems(data: SmsOrderData): List<SmsItem> =
        data.list.mapIndexed { i, item ->
            try {
                // The name comes from receiveName when that is non-empty, otherwise from the
                // contact name for the phone number, otherwise "".
                SmsItem(
                    id = item.id,
                    name = item.receiveName.orEmpty().takeIf { it.isNotEmpty() }
                        ?: (contactNameMap[PhoneNumberUtils.normalizeForLookup(item.receivePhone)].orEmpty()),
                    phoneNumber = item.receivePhone,
                    content = item.content,
                    date = formatDate(item.ct),
                    numberDisplayOption = when (item.showType) {
                        // showType 1 shows the tail of the number and 3 hides it; any other value,
                        // such as 0 or 2, shows the full number.
                        1 -> NumberDisplayOption.SHOW_TAIL
                        3 -> NumberDisplayOption.HIDE
                        else -> NumberDisplayOption.SHOW_FULL
                    }
                )
            } catch (e: Exception) {
                // Logs the row index and then rethrows, so handleNetworkRequestSuccess treats the
                // whole page as failed.
                LogUtils.e("SmsWrapperPresenter", "convertToSmsItems 第 $i 条记录转换失败, id=${item.id}, content=${item.content}, ct=${item.ct}", e)
                throw e
            }
        }

    /**
     * 格式化日期字符串
     * @param dateStr 原始日期字符串
     * @return 格式化后的日期字符串 (yyyy/MM/dd HH:mm:ss)
     */
    private fun formatDate(dateStr: String): String {
        // The source format is left to DateUtils; only the output pattern is fixed here.
        return DateUtils.convertDateFormat(
            dateStr,
            "yyyy/MM/dd HH:mm:ss"
        )
    }

    /**
     * 保存短信列表到缓存
     * @param smsList 短信列表
     */
    private fun saveSmsListToCache(smsList: List<SmsItem>) {
        try {
            // Serializes the SmsItem list itself, so the cache holds rows already converted for
            // display.
            val gson = Gson()
            val json = gson.toJson(smsList)
            // A single entry, written for page 1 only.
            MMKVUtils.putString("sms_list_cache", json)
            LogUtils.d("SmsWrapperPresenter", "已将短信数据缓存至MMKV，数量=${smsList.size}")
        } catch (e: Exception) {
            // Errors are swallowed here, so a failed cache write never stops the list from being
            // shown.
            LogUtils.log(Log.ERROR, "SmsWrapperPresenter", "保存短信缓存异常", e)
        }
    }

    /**
     * None of these early exits shows an error; each one is only logged, and the list on screen
     * stays as it is.
     */
    override fun loadMoreSmsList() {
        // 检查是否已登录
        if (!MMKVUtils.isLoggedIn()) {
            LogUtils.d("SmsWrapperPresenter", "未登录，不发起加载更多请求")
            return
        }

        if (!hasMoreData) {
            LogUtils.d("SmsWrapperPresenter", "没有更多数据，不再请求")
            return
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            LogUtils.d("SmsWrapperPresenter", "网络不可用，无法加载更多")
            return
        }

        if (isLoading) {
            LogUtils.d("SmsWrapperPresenter", "正在加载中，忽略重复触发")
            return
        }

        // 工作在 Presenter 内部：检查 View 是否已 attach
        checkViewAttached { view ->
            isLoading = true
            // Incremented before the request is built, so createSmsOrderPageRequest asks for the
            // next page.
            currentPage++

            loadJob = view.getLifecycleScope().launch {
                try {
                    val request = createSmsOrderPageRequest()
                    val response = withContext(Dispatchers.IO) {
                        smsRepository.getSmsOrderPageDirect(request)
                    }

                    if (response.isSuccess() && response.data != null) {
                        handleNetworkRequestSuccess(view, response.data)
                    } else {
                        // On failure it shows the server message and rolls back, so the next
                        // trigger asks for the same page again.
                        withContext(Dispatchers.Main) {
                            if (!isViewAttached()) return@withContext
                            val errorMessage = response.getErrorMessage()
                            view.showError(errorMessage)
                            isLoading = false
                            currentPage--
                        }
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        if (!isViewAttached()) return@withContext
                        view.showError(context.getString(R.string.error_network_exception))
                        isLoading = false
                        currentPage--
                    }
                }
            }
        }
    }

    /**
     * Reports the flag from the last successful page; loadSmsList resets it to false.
     */
    override fun hasMoreData(): Boolean = hasMoreData
}
