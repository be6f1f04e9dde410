/*
 * Backs a phone-call help screen with two lists: a paged description list and a warning-prompt
 * list, both exposed as LiveData. setContext must run first: it creates the repository, stores the
 * application context and registers a network-available callback. preloadFirstPage restores page 1
 * from MMKV, then fetches page 1 only when online and the data is missing or older than the TTL.
 * loadNextPage appends later pages, and refresh clears state and reloads page 1. A page-1 network
 * response is saved to MMKV as JSON with its fetch time. A later page requested while offline is
 * marked pending, and the network callback loads it once the network returns.
 */
package com.brilator.xgphone.viewmodel

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.brilator.xgphone.R
import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.phoneCall.PhoneCallDescriptionRequest
import com.brilator.xgphone.network.request.phoneCall.TalkWarnPromptRequest
import com.brilator.xgphone.network.response.phoneCall.PhoneCallDescriptionData
import com.brilator.xgphone.network.response.phoneCall.PhoneCallDescriptionItem
import com.brilator.xgphone.network.response.phoneCall.TalkWarnPromptData
import com.brilator.xgphone.network.response.phoneCall.TalkWarnPromptItem
import com.brilator.xgphone.repository.PhoneCallRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.NetworkUtils
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * 通话说明ViewModel - 状态驱动的LiveData管理
 *
 * 功能：
 * - 使用RequestState管理请求状态
 * - 支持LiveData观察者模式
 * - 实现分页加载逻辑
 * - 提供统一的状态管理接口
 */
class PhoneCallViewModel : ViewModel() {


    // Repository 实例
    private var phoneCallRepository: PhoneCallRepository? = null

    // LiveData - 说明列表（分页合并）
    private val _allItems = MutableLiveData<List<PhoneCallDescriptionItem>>(emptyList())
    /**
     * Holds the merged list of all loaded pages: page 1 replaces it, and each later page is
     * appended.
     */
    val allItems: LiveData<List<PhoneCallDescriptionItem>> = _allItems

    /**
     * Loading is posted at the start of each page load. Success is also posted when existing items
     * are shown in place of a failed fetch, so Success does not prove that the network call
     * succeeded.
     */
    private val _requestState = MutableLiveData<RequestState<Unit>>()
    val requestState: LiveData<RequestState<Unit>> = _requestState

    // 当前页码
    private var currentPage = 0

    // 分页状态
    private var pageCount = 0
    /**
     * Blocks overlapping page loads. startLoading sets it, the finally block in loadPage clears
     * it, and resetState clears it too.
     */
    private var isLoading = false

    // 首屏进入缓存控制
    private var hasLoadedFirstPage = false
    /**
     * Set from the system clock after each successful page, or from the stored MMKV timestamp when
     * the cache is restored. isDataExpired measures age from this value.
     */
    private var lastFetchTime = 0L
    /**
     * 5 * 60 * 1000 = 300,000 ms.
     */
    private val DATA_TTL_MS = 5 * 60 * 1000L // 5分钟缓存

    // 应用 Context，用于注册网络监听与资源访问
    private var appContext: Context? = null
    /**
     * Kept so that the next setContext call or onCleared can unregister it.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Set when a later page is requested offline, and consumed by the network-available callback.
     */
    private var pendingNextPage = false

    // 是否已成功恢复过缓存（无网络时据此跳过请求）
    private var cacheRestored = false

    // 温馨提示数据
    private val _warnPromptItems = MutableLiveData<List<TalkWarnPromptItem>>(emptyList())
    val warnPromptItems: LiveData<List<TalkWarnPromptItem>> = _warnPromptItems
    /**
     * A separate flag, so a warning-prompt fetch and a page load do not block each other.
     */
    private var isLoadingWarnPrompt = false

    // 温馨提示缓存
    private var warnPromptCacheRestored = false

    /**
     * 设置Context并初始化Repository
     */
    fun setContext(context: Context) {
        // The repository is built only once. Later calls keep it but still replace appContext and
        // the network callback.
        if (phoneCallRepository == null) {
            phoneCallRepository = PhoneCallRepository(context)
        }
        // Stores the application context, which outlives any single screen.
        appContext = context.applicationContext
        // 移除上一次的回调，防止泄漏
        networkCallback?.let { cb ->
            NetworkUtils.unregisterNetworkCallback(appContext, cb)
        }
        // 注册新的网络可用回调
        networkCallback = NetworkUtils.registerNetworkAvailableCallback(appContext) {
            // 网络就绪后
            viewModelScope.launch {
                // The only case handled is a next page that was deferred while offline.
                // hasMoreData stops the callback from loading past the last page.
                when {
                    // 之前标记了 pendingNextPage，且未在加载、有下一页时加载
                    pendingNextPage && !isLoading && hasMoreData() -> {
                        pendingNextPage = false
                        // Loads the deferred page, for example page 3 when currentPage is 2. If
                        // the network drops again, loadPage sets the flag once more.
                        loadPage(currentPage + 1)
                    }
                }
            }
        }
    }

    /**
     * 预加载首屏到 _allItems，并标记已加载（供首次进入使用）
     */
    fun preloadFirstPage() {
        // 初始化时尝试从MMKV恢复
        tryRestoreFromCacheIfAvailable()

        // —— 早退：无网且已恢复缓存 —— //
        if (cacheRestored && !NetworkUtils.isNetworkAvailable(appContext)) {
            // Offline with a restored cache: the cached list and Success have already been posted,
            // so no request is made.
            return
        }
        // Page 1 already loaded from network or cache and still fresh: skip. A cache timestamp 2
        // minutes old is skipped, while one 6 minutes old is refetched.
        if (hasLoadedFirstPage && !isDataExpired()) return
        if (isLoading) return
        viewModelScope.launch { loadPage(1) }
    }

    /** 将MMKV中的首屏缓存恢复到内存和LiveData */
    private fun tryRestoreFromCacheIfAvailable() {
        try {
            // Holds the JSON of the last page-1 response. The empty default means no cache.
            val cacheJson = MMKVUtils.getString("phone_call_desc_cache", "")
            val ts = MMKVUtils.getLong("phone_call_desc_cache_ts", 0L)
            if (cacheJson.isNotEmpty()) {
                val cached = Gson().fromJson(cacheJson, PhoneCallDescriptionData::class.java)
                // The cache is treated as loaded page 1, so loadNextPage continues with page 2
                // using the cached pageCount.
                currentPage = 1
                pageCount = cached.page.pageCount
                lastFetchTime = ts
                hasLoadedFirstPage = true
                cacheRestored = true
                // postValue applies on the main thread later, so _allItems.value read immediately
                // afterwards may not show these items yet.
                _allItems.postValue(cached.list)
                _requestState.postValue(RequestState.Success(Unit))
                LogUtils.network("PhoneCallViewModel", "从缓存恢复拨打说明，共 ${cached.list.size} 条 (ts=$ts)")
            }
        } catch (e: Exception) {
            // Parse or field errors are only logged here, and no error state is posted.
            LogUtils.e("PhoneCallViewModel", "恢复缓存失败: ${e.message}")
        }
    }

    /**
     * 加载下一页
     */
    fun loadNextPage() {
        if (isLoading) return
        // This also stops the call before anything is loaded, since 0 >= 0. The first page has to
        // come from preloadFirstPage or refresh.
        if (currentPage >= pageCount) {
            LogUtils.d("PhoneCallViewModel", "已是最后一页")
            return
        }

        viewModelScope.launch {
            loadPage(currentPage + 1)
        }
    }

    /**
     * 刷新数据 - 重新加载第一页
     */
    fun refresh() {
        // 重置状态
        resetState()
        // 重新加载第一页
        viewModelScope.launch {
            // resetState has just posted an empty list, and page 1 then replaces the list instead
            // of appending to it.
            loadPage(1)
        }
    }

    /**
     * 加载指定页码的数据
     */
    private suspend fun loadPage(page: Int) {
        // 验证Repository
        if (!validateRepository()) return
        // Runs after validation, so a missing repository never leaves isLoading set.
        startLoading()

        try {
            // The network branch is tried first. Only offline calls reach the cache and pending
            // branches below.
            when {
                // 网络可用时正常加载
                NetworkUtils.isNetworkAvailable(appContext) -> {
                    val request = createPhoneCallDescriptionRequest(page)
                    val response = executePhoneCallDescriptionRequest(request, page)
                    handleNetworkResponse(page, response)
                }

                // 首屏且已有缓存：使用缓存展示首屏
                page == 1 && !_allItems.value.isNullOrEmpty() -> {
                    // Offline page 1 with items already present: the same list is re-posted, which
                    // marks the state Success.
                    updateLiveData(_allItems.value ?: emptyList())
                }

                // 首屏无缓存且无网：展示错误并结束
                page == 1 -> {
                    _requestState.postValue(
                        RequestState.Error(
                            appContext!!.getString(R.string.error_phone_call_network_unavailable)
                        )
                    )
                }

                // 非首屏且无网：标记待加载下一页并结束
                else -> {
                    // Records the deferred page and leaves currentPage unchanged. The callback
                    // registered in setContext retries currentPage + 1.
                    pendingNextPage = true
                    updateLiveData(_allItems.value ?: emptyList())
                }
            }

        } catch (e: Exception) {
            // Catches exceptions thrown by the request or by response handling, and falls back to
            // cached items for page 1.
            handleLoadError(page, e)
        } finally {
            // In finally so that isLoading is cleared on every path, including exceptions.
            stopLoading()
        }
    }

    /**
     * 验证Repository是否已初始化
     */
    private fun validateRepository(): Boolean {
        // Checked before each page load and each warning-prompt fetch.
        return if (phoneCallRepository == null) {
            LogUtils.e("PhoneCallViewModel", "Repository未初始化")
            _requestState.postValue(RequestState.Error(appContext!!.getString(R.string.error_phone_call_repository_not_init)))
            false
        } else {
            true
        }
    }

    /**
     * 开始加载状态
     */
    private fun startLoading() {
        isLoading = true
        // Posted for every page load, including appends, so observers see Loading during load-more
        // as well.
        _requestState.postValue(RequestState.Loading)
    }

    /**
     * 停止加载状态
     */
    private fun stopLoading() {
        isLoading = false
    }

    /**
     * 创建通话说明请求
     */
    private fun createPhoneCallDescriptionRequest(
        page: Int
    ): PhoneCallDescriptionRequest {
        // 获取当前系统语言

        val language = Locale.getDefault().language

        // Uses the default Locale's language code, for example "en", with a fixed page size of 15.
        return PhoneCallDescriptionRequest(
            language = language,
            pageNumber = page,
            pageSize = 15
        )
    }

    /**
     * 执行通话说明请求
     */
    private suspend fun executePhoneCallDescriptionRequest(
        request: PhoneCallDescriptionRequest,
        page: Int
    ): BaseResponse<PhoneCallDescriptionData>? {

        // Returns null when no repository is set. handleNetworkResponse treats null as a failed
        // request.
        return phoneCallRepository?.getPhoneCallDescriptionDirect(request)
    }

    /**
     * 处理网络响应，映射到UI状态，并在首屏时在成功后缓存到MMKV
     */
    private fun handleNetworkResponse(
        page: Int,
        response: BaseResponse<PhoneCallDescriptionData>?
    ) {
        // The comparison with true also rejects a null response.
        if (response?.isSuccess == true) {
            val responseData = response.data
            if (responseData != null) {
                try {
                    // An exception while applying the page posts a data-processing error carrying
                    // the exception message. Cache writing has its own catch block.
                    handleSuccessfulResponse(page, responseData)
                } catch (e: Exception) {
                    LogUtils.e("PhoneCallViewM  odel", "处理数据异常: ${e.message}", e)
                    _requestState.postValue(
                        RequestState.Error(
                            appContext!!.getString(
                                R.string.error_phone_call_data_processing,
                                e.message ?: ""
                            )
                        )
                    )
                }
            } else {
                LogUtils.e("PhoneCallViewModel", "响应数据为空")
                // 网络成功但数据空，首屏保留原有缓存展示
                if (page == 1 && !_allItems.value.isNullOrEmpty()) {
                    LogUtils.network("PhoneCallViewModel", "响应数据为空，保留缓存显示")
                    updateLiveData(_allItems.value ?: emptyList())
                } else {
                    _requestState.postValue(
                        RequestState.Error(
                            appContext!!.getString(R.string.error_phone_call_response_empty)
                        )
                    )
                }
            }
        } else {
            // Prefers the server's message, and falls back to a resource string when the response
            // or its message is null.
            val errMsg = response?.errorMessage ?: appContext!!.getString(R.string.error_request_failed)
            LogUtils.e("PhoneCallViewModel", "第${page}页请求失败: $errMsg")
            // 网络失败时若为首屏且有缓存，则保留展示
            if (page == 1 && !_allItems.value.isNullOrEmpty()) {
                LogUtils.network("PhoneCallViewModel", "第${page}页请求失败，保留缓存显示: $errMsg")
                updateLiveData(_allItems.value ?: emptyList())
            } else {
                _requestState.postValue(RequestState.Error(errMsg))
            }
        }
    }

    /**
     * 处理异常，结合缓存控制UI
     */
    private fun handleLoadError(page: Int, exception: Exception) {
        LogUtils.e("PhoneCallViewModel", "第${page}页加载异常: ${exception.message}")
        // 异常时若为首屏且有缓存，仍显示缓存
        if (page == 1 && !_allItems.value.isNullOrEmpty()) {
            LogUtils.network("PhoneCallViewModel", "第1页网络异常，使用缓存显示: ${exception.message}")
            updateLiveData(_allItems.value ?: emptyList())
        } else {
            // Uses the exception message when there is one, otherwise a generic loading-failed
            // string.
            _requestState.postValue(RequestState.Error(exception.message ?: appContext!!.getString(R.string.error_loading_failed)))
        }
    }

    /**
     * 处理成功响应
     */
    private fun handleSuccessfulResponse(page: Int, responseData: PhoneCallDescriptionData) {

        // Pagination and the fetch time are updated before merging. mergePageData depends on the
        // page argument, not on currentPage.
        updatePaginationInfo(page, responseData)
        val newItems = mergePageData(page, responseData.list)
        updateLiveData(newItems)

        // 首屏缓存
        if (page == 1) {
            try {
                // Only page 1 is cached. The stored timestamp equals the lastFetchTime just set,
                // so the TTL after a restore still counts from the real fetch time.
                val json = Gson().toJson(responseData)
                MMKVUtils.putString("phone_call_desc_cache", json)
                MMKVUtils.putLong("phone_call_desc_cache_ts", lastFetchTime)
                LogUtils.network("PhoneCallViewModel", "已将第1页内容缓存至MMKV，size=${responseData.list.size}")
            } catch (e: Exception) {
                LogUtils.e("PhoneCallViewModel", "缓存拨打说明失败: ${e.message}")
            }
        }
    }

    /**
     * 更新分页信息
     */
    private fun updatePaginationInfo(page: Int, responseData: PhoneCallDescriptionData) {
        // currentPage takes the requested page, and pageCount takes the server's value.
        currentPage = page
        pageCount = responseData.page.pageCount
        // 记录请求时间戳用于TTL判断
        lastFetchTime = System.currentTimeMillis()
        // Only page 1 marks the first page as loaded. Later pages only move the fetch time.
        if (page == 1) hasLoadedFirstPage = true
    }

    /**
     * 合并分页数据
     */
    private fun mergePageData(
        page: Int,
        newItems: List<PhoneCallDescriptionItem>
    ): List<PhoneCallDescriptionItem> {
        // —— 兼容 null —— //
        val current = _allItems.value ?: emptyList()

        // Example: with 15 current items, page 2 with 15 items gives 30, while page 1 replaces the
        // list. Duplicate items are not removed.
        return if (page == 1) newItems else (current + newItems)
    }

    /**
     * 更新LiveData
     */
    private fun updateLiveData(newItems: List<PhoneCallDescriptionItem>) {
        _allItems.postValue(newItems)
        _requestState.postValue(RequestState.Success(Unit))
    }

    /**
     * 重置状态
     */
    private fun resetState() {
        // pendingNextPage and cacheRestored keep their values here.
        currentPage = 0
        pageCount = 0
        isLoading = false
        hasLoadedFirstPage = false
        lastFetchTime = 0L
        _allItems.postValue(emptyList())
    }

    /** 判断内存缓存是否过期 */
    private fun isDataExpired(): Boolean {
        // After a reset, lastFetchTime is 0, so now - 0 > 300,000 and the data always counts as
        // expired.
        return System.currentTimeMillis() - lastFetchTime > DATA_TTL_MS
    }

    /**
     * 检查是否还有更多数据可以加载
     */
    fun canLoadMore(): Boolean {
        // Same as hasMoreData, plus no load in progress.
        return currentPage < pageCount && !isLoading
    }

    /** 首屏缓存是否需要刷新 */
    fun shouldRefreshDescriptionData(): Boolean = !hasLoadedFirstPage || isDataExpired()

    /** 温馨提示缓存是否需要刷新 */
    fun shouldRefreshWarnPromptData(): Boolean = !warnPromptCacheRestored || isWarnPromptDataExpired()

    /** 温馨提示缓存过期（若之前为空，允许重试） */
    private fun isWarnPromptDataExpired(): Boolean {
        // True only when the list exists and is empty. The stored warning-prompt timestamp is not
        // consulted.
        val list = _warnPromptItems.value
        return list != null && list.isEmpty()
    }

    /**
     * 检查是否正在加载中
     */
    fun isCurrentlyLoading(): Boolean {
        return isLoading
    }

    /**
     * 检查是否有更多数据可以加载
     */
    fun hasMoreData(): Boolean {
        return currentPage < pageCount
    }



    override fun onCleared() {
        super.onCleared()
        // Unregisters the callback when the ViewModel is cleared, so it no longer launches loads
        // on a finished scope.
        networkCallback?.let { cb ->
            NetworkUtils.unregisterNetworkCallback(appContext, cb)
            networkCallback = null
        }
    }

    /**
     * 加载温馨提示
     */
    fun loadWarnPromptItems() {
        // 首次尝试从缓存恢复
        tryRestoreWarnPromptFromCache()
        
        // 若已从缓存恢复，则无需网络
        if (warnPromptCacheRestored && _warnPromptItems.value.orEmpty().isNotEmpty()) {
            // A restored non-empty list ends the call, so a network fetch happens only when the
            // cache gave nothing.
            return
        }
        
        // 若无网络或正在加载，直接返回
        if (!NetworkUtils.isNetworkAvailable(appContext) || isLoadingWarnPrompt) return
        
        viewModelScope.launch {
            isLoadingWarnPrompt = true
            try {
                if (validateRepository()) {
                    val lang = Locale.getDefault().language
                    val request = TalkWarnPromptRequest(language = lang, pageNumber = 1, pageSize = 15)
                    // Non-null asserted because validateRepository returned true just above.
                    val response = phoneCallRepository!!.getTalkWarnPromptDirect(request)
                    
                    if (response.isSuccess && response.data != null) {
                        val dataResp = response.data!!
                        // Sorts items by orderNum in ascending order and replaces one fixed phrase
                        // in each item's text with another. The raw response is what gets cached,
                        // so the replacement is repeated on restore.
                        val items = dataResp.list
                            .sortedBy { it.orderNum }
                            .map { item -> item.copy(text = item.text.replace("隐私加密电话", "西瓜电话")) }
                        
                        _warnPromptItems.postValue(items)
                        warnPromptCacheRestored = true
                        // 缓存响应
                        saveWarnPromptToCache(dataResp)
                    } else {
                        // A failure is only logged, and the list keeps its previous value.
                        LogUtils.w(
                            "PhoneCallViewModel",
                            "温馨提示数据加载失败 - status=${response.status}, error=${response.error}"
                        )
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(e, "PhoneCallViewModel 温馨提示数据加载异常")
            } finally {
                // Cleared in finally, so a thrown exception does not block later fetches.
                isLoadingWarnPrompt = false
            }
        }
    }

    /** 恢复温馨提示缓存 */
    private fun tryRestoreWarnPromptFromCache() {
        try {
            val json = MMKVUtils.getString("phone_warn_prompt_cache", "")
            MMKVUtils.getLong("phone_warn_prompt_cache_ts", 0L)
            
            if (json.isNotEmpty()) {
                // Parsed the same way as a network response, then sorted and rewritten with the
                // same rules as in loadWarnPromptItems.
                val data = Gson().fromJson(json, TalkWarnPromptData::class.java)
                val items = data.list
                    .sortedBy { it.orderNum }
                    .map { item -> item.copy(text = item.text.replace("隐私加密电话", "西瓜电话")) }
                
                // Set before the list is posted. loadWarnPromptItems reads this flag together with
                // the current list value.
                warnPromptCacheRestored = true
                _warnPromptItems.postValue(items)
                LogUtils.network("PhoneCallViewModel", "从缓存恢复温馨提示，共 ${items.size} 条")
            }
        } catch (e: Exception) {
            LogUtils.e("PhoneCallViewModel", "恢复温馨提示缓存失败: ${e.message}")
        }
    }

    /** 缓存温馨提示数据 */
    private fun saveWarnPromptToCache(data: TalkWarnPromptData) {
        try {
            val json = Gson().toJson(data)
            MMKVUtils.putString("phone_warn_prompt_cache", json)
            // Stores the save time next to the JSON.
            MMKVUtils.putLong("phone_warn_prompt_cache_ts", System.currentTimeMillis())
            LogUtils.network("PhoneCallViewModel", "已将温馨提示缓存至MMKV，size=${data.list.size}")
        } catch (e: Exception) {
            LogUtils.e("PhoneCallViewModel", "保存温馨提示缓存失败: ${e.message}")
        }
    }
}
