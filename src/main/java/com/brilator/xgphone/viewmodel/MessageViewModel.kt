/*
 * Holds a paged message list for the UI, backed by a repository and a single-entry MMKV cache.
 * setContext must run first because it creates the repository; without it, both loaders log a
 * warning and stop inside the coroutine. loadMessageItems resets paging and restores the cached
 * response if there is one. It fetches page one only when no cached list is shown.
 * loadMoreMessages then fetches currentPage + 1 and appends it, both paths drop messages whose dis
 * flag is true, and isLoadingMessage keeps the two loaders from overlapping.
 */
package com.brilator.xgphone.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.brilator.xgphone.network.request.message.MessagePageRequest
import com.brilator.xgphone.network.response.message.MessageData
import com.brilator.xgphone.model.MessageItem
import com.brilator.xgphone.repository.MessageRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.NetworkUtils
import kotlinx.coroutines.launch

class MessageViewModel : ViewModel() {
    /**
     * Starts empty rather than null, so observers and the append in loadMoreMessages always find a
     * list.
     */
    private val _messageItems = MutableLiveData<List<MessageItem>>(emptyList())
    val messageItems: LiveData<List<MessageItem>> = _messageItems

    private val _isLoadingMore = MutableLiveData(false)
    val isLoadingMore: LiveData<Boolean> = _isLoadingMore

    /**
     * Starts true so the first loadMoreMessages call is not refused before any page is known; each
     * successful load sets it to currentPage < totalPage.
     */
    private val _hasMore = MutableLiveData(true)
    val hasMore: LiveData<Boolean> = _hasMore

    /**
     * Page numbers are 1-based; currentPage is the last page merged into messageItems.
     */
    private var currentPage = 1
    private var totalPage = 0
    private val pageSize = 15
    /**
     * Set inside the launched coroutines and cleared in finally, so a failed or throwing request
     * does not leave loading blocked.
     */
    private var isLoadingMessage = false

    private var appContext: Context? = null
    /**
     * Once set by a cache restore or a successful first-page fetch, it stays true for the
     * ViewModel's life.
     */
    private var messageCacheRestored = false

    private var messageRepository: MessageRepository? = null

    /**
     * Keeps only the application context; the repository is built once, and later calls only
     * replace appContext.
     */
    fun setContext(context: Context) {
        appContext = context.applicationContext
        if (messageRepository == null) {
            messageRepository = MessageRepository(appContext)
        }
    }

    private fun validateRepository(): Boolean {
        if (messageRepository == null) {
            LogUtils.w("MessageViewModel", "MessageRepository 未初始化，请先调用 setContext()")
            return false
        }
        return true
    }

    /**
     * Example: with a cached page 1 of 3, paging becomes currentPage 1, totalPage 3, hasMore true,
     * and the method returns without a request.
     */
    fun loadMessageItems(userId: Int? = null, state: Int? = null) {
        currentPage = 1
        totalPage = 0
        _hasMore.value = true
        tryRestoreMessageFromCache()
        if (messageCacheRestored && !_messageItems.value.isNullOrEmpty()) {
            return
        }
        // Without network, or while another load runs, the call does nothing and the list keeps
        // its contents.
        if (!NetworkUtils.isNetworkAvailable(appContext) || isLoadingMessage) {
            return
        }

        viewModelScope.launch {
            isLoadingMessage = true
            try {
                if (!validateRepository()) {
                    return@launch
                }

                val response = messageRepository!!.getMessagePageDirect(
                    MessagePageRequest(
                        userId = userId,
                        state = state,
                        pageNumber = currentPage,
                        pageSize = pageSize
                    )
                )

                if (response.isSuccess() && response.data != null) {
                    val messageData = response.data

                    // With pageCount 1 after page 1, hasMore becomes false and loadMoreMessages
                    // refuses further calls.
                    totalPage = messageData.page.pageCount
                    // 简化逻辑：如果当前页 < 总页数，则还有更多数据
                    _hasMore.value = currentPage < totalPage

                    // 过滤掉 dis 为 true 的消息
                    val messages = messageData.list.filter { !it.dis }

                    LogUtils.d("MessageViewModel", "消息列表加载成功，原始数量=${messageData.list.size}，过滤后数量=${messages.size}，总页数=$totalPage")

                    // The filtered list replaces earlier contents instead of being appended.
                    _messageItems.postValue(messages)
                    messageCacheRestored = true
                    // The unfiltered response is cached; filtering is reapplied on restore.
                    saveMessageToCache(messageData)
                } else {
                    LogUtils.w("MessageViewModel", "消息列表数据加载失败 - status=${response.status}, error=${response.error}")
                }
            } catch (e: Exception) {
                LogUtils.e(e, "MessageViewModel 消息列表数据加载异常")
            } finally {
                isLoadingMessage = false
            }
        }
    }

    /**
     * Refuses to run when hasMore is false, when either loader is busy, or without network.
     */
    fun loadMoreMessages(userId: Int? = null, state: Int? = null) {
        if (_hasMore.value != true) {
            LogUtils.d("MessageViewModel", "没有更多数据了")
            return
        }

        // 防止重复加载
        if (_isLoadingMore.value == true || isLoadingMessage) {
            LogUtils.d("MessageViewModel", "正在加载中，跳过")
            return
        }

        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            return
        }

        viewModelScope.launch {
            _isLoadingMore.value = true
            isLoadingMessage = true
            try {
                if (!validateRepository()) {
                    return@launch
                }

                // currentPage advances only after a successful response, so a failed page is
                // requested again on the next call.
                val nextPage = currentPage + 1

                val response = messageRepository!!.getMessagePageDirect(
                    MessagePageRequest(
                        userId = userId,
                        state = state,
                        pageNumber = nextPage,
                        pageSize = pageSize
                    )
                )

                if (response.isSuccess() && response.data != null) {
                    val messageData = response.data
                    val newTotalPage = messageData.page.pageCount
                    // 过滤掉 dis 为 true 的消息
                    val newMessages = messageData.list.filter { !it.dis }

                    // 先更新页码信息
                    currentPage = nextPage
                    totalPage = newTotalPage
                    _hasMore.value = currentPage < totalPage

                    // 再把新数据追加到现有列表
                    val currentList = _messageItems.value?.toMutableList() ?: mutableListOf()
                    currentList.addAll(newMessages)
                    _messageItems.postValue(currentList)

                    LogUtils.d("MessageViewModel", "加载更多成功，当前页=$currentPage，总页数=$newTotalPage，新增数量=${newMessages.size}")
                } else {
                    LogUtils.w("MessageViewModel", "加载更多失败 - status=${response.status}, error=${response.error}")
                }
            } catch (e: Exception) {
                LogUtils.e(e, "MessageViewModel 加载更多异常")
            } finally {
                // viewModelScope runs on the main dispatcher, so setting value directly here is
                // allowed.
                _isLoadingMore.value = false
                isLoadingMessage = false
            }
        }
    }

    /**
     * On empty JSON nothing changes; otherwise paging is restored from the cached page fields, and
     * a parse error is only logged.
     */
    private fun tryRestoreMessageFromCache() {
        try {
            val json = MMKVUtils.getString("message_page_cache", "")
            MMKVUtils.getLong("message_page_cache_ts", 0L)
            if (json.isNotEmpty()) {
                val gson = Gson()
                val cached = gson.fromJson(json, MessageData::class.java)
                // 恢复缓存时同样过滤掉 dis 为 true 的消息
                val filtered = cached.list.filter { !it.dis }
                currentPage = cached.page.pageNumber
                totalPage = cached.page.pageCount
                _hasMore.value = currentPage < totalPage
                messageCacheRestored = true
                _messageItems.postValue(filtered)
                LogUtils.network("MessageViewModel", "从缓存恢复消息列表，原始数量=${cached.list.size}，过滤后数量=${filtered.size}，当前页=$currentPage，总页数=$totalPage")
            }
        } catch (e: Exception) {
            LogUtils.e("MessageViewModel", "恢复消息列表缓存失败: ${e.message}")
        }
    }

    /**
     * Only loadMessageItems calls this, so the cache holds the first page; appended pages are
     * never saved.
     */
    private fun saveMessageToCache(data: MessageData) {
        try {
            val gson = Gson()
            val json = gson.toJson(data)
            MMKVUtils.putString("message_page_cache", json)
            MMKVUtils.putLong("message_page_cache_ts", System.currentTimeMillis())
            LogUtils.network("MessageViewModel", "已将消息列表缓存至MMKV，size=${data.list.size}")
        } catch (e: Exception) {
            LogUtils.e("MessageViewModel", "保存消息列表缓存失败: ${e.message}")
        }
    }
}
