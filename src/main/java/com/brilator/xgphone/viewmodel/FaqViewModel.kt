/*
 * Keeps a FAQ list for the UI in LiveData. The list is filled first from a JSON cache in MMKV and
 * then refreshed from the network through PhoneCallRepository. setContext must be called before
 * loadHelpList: it creates the repository, stores the application context and posts any cached
 * list at once. When offline, loadHelpList falls back to the cache; otherwise it fetches in
 * viewModelScope, posts the result and caches page one. Both paths drop items whose dis is false
 * and sort by orderNum, so cached and fresh lists match.
 */
package com.brilator.xgphone.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.brilator.xgphone.network.request.phoneCall.TalkAnswerRequest
import com.brilator.xgphone.network.response.phoneCall.TalkAnswerData
import com.brilator.xgphone.network.response.phoneCall.TalkAnswerItem
import com.brilator.xgphone.repository.PhoneCallRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.NetworkUtils
import kotlinx.coroutines.launch
import java.util.Locale

class FaqViewModel : ViewModel() {

    /**
     * Null until setContext runs, and only created once; loadHelpList returns silently while it is
     * null.
     */
    private var repository: PhoneCallRepository? = null

    private val _helpItems = MutableLiveData<List<TalkAnswerItem>>(emptyList())
    val helpItems: LiveData<List<TalkAnswerItem>> = _helpItems

    /**
     * True only while a request coroutine runs; a loadHelpList call made during that time is
     * dropped, not queued.
     */
    private var isLoading = false
    private var appContext: Context? = null

    fun setContext(context: Context) {
        if (repository == null) {
            repository = PhoneCallRepository(context)
        }
        // Keeps the application context rather than the caller's, so the ViewModel holds no
        // reference to a shorter-lived activity.
        appContext = context.applicationContext
        // 在任何网络请求之前，先从缓存恢复 FAQ 数据显示，确保无网时也有内容；
        // 这样 UI 可以立即展示上次缓存的问答项，网络请求会在后台更新。
        tryRestoreFromCache()
    }

    /**
     * 加载使用帮助，按照orderNum排序，过滤掉dis为false的项目
     * @param currentPage 当前页码
     * @param pageSize 每页数量
     */
    fun loadHelpList(
        currentPage: Int = 1,
        pageSize: Int = 10
    ) {
        if (isLoading) return
        // 若当前无网络，直接尝试从缓存加载并返回，避免发起耗时请求
        val ctx = appContext
        // If setContext was never called, ctx is null, so the network check is skipped and the
        // repository check below ends the call.
        if (ctx != null && !NetworkUtils.isNetworkAvailable(ctx)) {
            tryRestoreFromCache()
            // 如果缓存中有数据则不覆盖；若缓存无数据则视为空列表（不发起网络）
            val current = _helpItems.value
            if (current.isNullOrEmpty()) {
                LogUtils.network("FaqViewModel", "无网络且无缓存，跳过加载使用帮助")
            } else {
                LogUtils.network("FaqViewModel", "无网络，已使用缓存数据")
            }
            return
        }
        val repo = repository ?: return
        viewModelScope.launch {
            isLoading = true
            try {
                // 获取系统默认语言
                val languageType = Locale.getDefault().language
                val request = TalkAnswerRequest(languageType, currentPage, pageSize)
                val response = repo.getTalkAnswerDirect(request)
                // A failed response or null data leaves the current list, possibly restored from
                // cache, unchanged; the dis != false test keeps items whose dis is null.
                if (response.isSuccess() && response.data != null) {
                    val data = response.data!!
                    // 过滤掉dis为false的项目，并按orderNum排序
                    val filteredItems = data.list
                        .filter { it.dis != false }
                        .sortedBy { it.orderNum }
                    
                    _helpItems.postValue(filteredItems)
                    LogUtils.network("FaqViewModel", "使用帮助数据加载成功，共 ${filteredItems.size} 条")
                    // 保存到 MMKV 缓存，仅第一页缓存以避免覆盖完整数据
                    if (currentPage == 1) saveFaqToCache(data)
                }
            } catch (e: Exception) {
                LogUtils.e(e, "FaqViewModel 加载使用帮助异常")
            } finally {
                isLoading = false
            }
        }
    }

    // 从 MMKV 缓存恢复常见问题
    private fun tryRestoreFromCache() {
        try {
            // An empty string means nothing is cached; malformed JSON throws, is logged, and
            // leaves the list untouched.
            val json = MMKVUtils.getString("faq_cache", "")
            if (json.isNotEmpty()) {
                val data = Gson().fromJson(json, TalkAnswerData::class.java)
                val filteredItems = data.list.filter { it.dis != false }.sortedBy { it.orderNum }
                _helpItems.postValue(filteredItems)
                LogUtils.network("FaqViewModel", "从缓存恢复常见问题，共 ${filteredItems.size} 条")
            }
        } catch (e: Exception) {
            LogUtils.e(e, "FaqViewModel 恢复缓存失败: ${e.message}")
        }
    }

    // 保存常见问题到 MMKV 缓存
    private fun saveFaqToCache(data: TalkAnswerData) {
        try {
            val json = Gson().toJson(data)
            MMKVUtils.putString("faq_cache", json)
            // The timestamp is stored next to the JSON but is not read anywhere in this class.
            MMKVUtils.putLong("faq_cache_ts", System.currentTimeMillis())
            LogUtils.network("FaqViewModel", "已将 FAQ 缓存至 MMKV，size=${data.list.size}")
        } catch (e: Exception) {
            LogUtils.e(e, "FaqViewModel 保存缓存失败: ${e.message}")
        }
    }
}
