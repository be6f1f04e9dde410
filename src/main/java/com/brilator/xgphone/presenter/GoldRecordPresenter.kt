/*
 * Loads the user's gold coin history page by page and turns each server coin entry into a signed
 * display record for the view. On the first page, any cached page data is shown at once, and the
 * network is only asked afterwards. Each request runs in the view's lifecycle scope. The
 * repository call runs on the IO dispatcher. The isLoading, currentPage and hasMoreData fields are
 * shared between loadGoldRecords and loadMoreGoldRecords. They stop overlapping requests and pick
 * the next page number. Successful pages build up in loadedRecords, which page 1 resets, and the
 * whole list is pushed to the view each time.
 */
package com.brilator.xgphone.presenter

import android.content.Context
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.contract.GoldRecordContract
import com.brilator.xgphone.model.GoldRecordItem
import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.coin.CoinPageRequest
import com.brilator.xgphone.network.response.coin.CoinItem
import com.brilator.xgphone.network.response.coin.CoinPageData
import com.brilator.xgphone.repository.PointsRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.NetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 金币记录功能的Presenter实现类
 * 处理金币记录相关的业务逻辑，包括加载、加载更多和错误处理
 */
class GoldRecordPresenter(private val context: Context) : 
    BasePresenter<GoldRecordContract.View>(), GoldRecordContract.Presenter {

    /**
     * PointsRepository实例
     */
    private val pointsRepository = PointsRepository(context)

    /**
     * 当前页码
     */
    private var currentPage = 1

    /**
     * 页大小
     */
    private val pageSize = 20

    /**
     * 是否正在加载
     */
    private var isLoading = false

    /**
     * 是否还有更多数据
     */
    private var hasMoreData = true

    /**
     * 已加载的全部记录（第 1 页起累积），分页时追加而不是替换
     */
    private val loadedRecords = mutableListOf<GoldRecordItem>()

    /**
     * 加载金币记录列表
     * @param pageNumber 页码
     * @param pageSize 页大小
     */
    override fun loadGoldRecords(pageNumber: Int, pageSize: Int) {
        // Drops a call while a request is still running, so a scroll event firing twice cannot
        // fetch the same page twice.
        if (isLoading) return
        
        // 先尝试从缓存获取数据
        // Cached rows are shown only for the first page, so loading more does not swap the list.
        val cachedData = if (pageNumber == 1) loadGoldRecordsFromCache() else pointsRepository.getCachedCoinPageData()
        
        // 检查网络状态
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Without a connection nothing is fetched. If a non-empty cache exists, the user
            // simply keeps seeing it with no error.
            handleNoNetwork(cachedData)
            return
        }
        
        // 网络可用时正常加载
        val forceRefresh = cachedData == null || cachedData.list.isEmpty()
        // forceRefresh becomes the shouldShowLoading flag. The spinner appears only when there is
        // no cached content, so cached rows are not covered by a loading indicator.
        loadGoldRecordsFromNetwork(pageNumber, pageSize, cachedData, forceRefresh)
    }

    /**
     * 从缓存加载金币记录数据
     * @return 缓存的金币记录数据，如果没有缓存则返回null
     */
    private fun loadGoldRecordsFromCache(): CoinPageData? {
        // This also pushes the cached rows to the view as a side effect, before any network result
        // arrives.
        val cachedData = pointsRepository.getCachedCoinPageData()
        if (cachedData != null && cachedData.list.isNotEmpty()) {
            val goldRecords = cachedData.list.map { originalItem ->
                mapCoinItemToGoldRecord(originalItem)
            }
            getView()?.showGoldRecords(goldRecords)
            LogUtils.network("GoldRecordPresenter", "使用缓存的金币记录数据")
        }
        return cachedData
    }

    /**
     * 处理无网络连接的情况
     * @param cachedData 缓存数据
     */
    private fun handleNoNetwork(cachedData: CoinPageData?) {
        // An error and the empty state are shown only when there is nothing cached to fall back
        // on.
        if (cachedData == null || cachedData.list.isEmpty()) {
            getView()?.showError(context.getString(R.string.error_check_network_retry))
            getView()?.showEmpty()
        }
    }

    /**
     * 从网络加载金币记录数据
     * @param pageNumber 页码
     * @param pageSize 页大小
     * @param cachedData 缓存数据
     * @param shouldShowLoading 是否显示加载指示器
     */
    private fun loadGoldRecordsFromNetwork(pageNumber: Int, pageSize: Int, cachedData: CoinPageData?, shouldShowLoading: Boolean = true) {
        // 只有在需要显示加载指示器时才显示
        if (shouldShowLoading) {
            // hideLoading in the finally block runs whether or not showLoading was called here.
            getView()?.showLoading()
        }
        // The flag is set before the coroutine starts, so a second call arriving in between is
        // rejected by the guard in loadGoldRecords.
        isLoading = true

        // 在协程中加载数据
        getView()?.getLifecycleScope()?.launch {
            // A stored user id that is not numeric is sent as 0.
            try {
                // 从MMKV中获取用户ID
                val userId = MMKVUtils.getUserId().toIntOrNull() ?: 0

                // 创建请求
                val pageRequest = CoinPageRequest(userId, pageNumber, pageSize)

                // 调用Repository获取金币记录列表（网络请求在IO线程执行）
                val response = withContext(Dispatchers.IO) {
                    // The call runs on the IO dispatcher, and the result comes back to the
                    // launching context before any view calls.
                    pointsRepository.getCoinPage(pageRequest)
                }

                // A successful response with a null data field is treated as a failure.
                if (response?.isSuccess == true && response.data != null) {
                    val coinPageData = response.data
                    val pagination = coinPageData.page
                    // The page is recorded only once it has loaded, so after a failure
                    // loadMoreGoldRecords asks for the same page again.
                    currentPage = pageNumber

                    // 将CoinItem转换为GoldRecordItem
                    val goldRecords = coinPageData.list.map { originalItem ->
                        mapCoinItemToGoldRecord(originalItem)
                    }

                    // 检查是否还有更多数据
                    val totalCount = pagination.totalCount
                    // The check uses the server's paging fields, not the requested ones. For
                    // example, page 2 of size 20 with 45 records gives 40 < 45, so there is more;
                    // page 3 gives 60 < 45, so there is none.
                    hasMoreData = pagination.pageNumber * pagination.pageSize < totalCount

                    // 显示数据
                    if (pageNumber == 1) loadedRecords.clear()
                    // Later pages append to the list. The view gets a copy from toList, so it
                    // never holds the mutable list.
                    loadedRecords.addAll(goldRecords)
                    if (loadedRecords.isNotEmpty()) {
                        getView()?.showGoldRecords(loadedRecords.toList())
                    } else {
                        getView()?.showEmpty()
                    }
                } else {
                    LogUtils.w("GoldRecordPresenter", "获取金币记录失败: ${response?.error}")
                    // The cachedData passed in decides whether the failure is shown to the user or
                    // only logged.
                    handleNetworkRequestFailure(response, cachedData)
                }
            } catch (e: Exception) {
                LogUtils.e("GoldRecordPresenter", "加载金币记录异常: ${e.message}")
                // Any exception, including one from mapping, ends up here. The finally block below
                // still resets the state.
                handleNetworkException(e, cachedData)
            } finally {
                // Resetting here lets loadMoreGoldRecords and refreshes work again after success,
                // failure or an exception.
                isLoading = false
                getView()?.hideLoading()
            }
        }
    }

    /**
     * 处理网络请求失败的情况
     * @param response API响应对象
     * @param cachedData 缓存数据
     */
    private suspend fun handleNetworkRequestFailure(response: BaseResponse<CoinPageData>?, cachedData: CoinPageData?) {
        // The server's message is preferred, and the localized default is used only when there is
        // no response or no message.
        val errorMessage = response?.getErrorMessage() ?: context.getString(R.string.error_gold_record_load_failed)
        
        // 在主线程上处理UI更新
        withContext(Dispatchers.Main) {
            // 如果缓存数据为空，才显示错误和空状态
            if (cachedData == null || cachedData.list.isEmpty()) {
                // The error and empty state appear together only when the user has no cached
                // records on screen.
                getView()?.showError(errorMessage)
                getView()?.showEmpty()
            }
        }
    }

    /**
     * 处理网络异常的情况
     * @param e 异常对象
     * @param cachedData 缓存数据
     */
    private suspend fun handleNetworkException(e: Exception, cachedData: CoinPageData?) {
        // 在主线程上处理UI更新
        withContext(Dispatchers.Main) {
            // 如果缓存数据为空，才显示错误和空状态
            if (cachedData == null || cachedData.list.isEmpty()) {
                // The exception's own message is only logged. The user sees a fixed localized
                // message.
                getView()?.showError(context.getString(R.string.error_network_exception))
                getView()?.showEmpty()
            }
        }
    }

    /**
     * 加载更多金币记录
     */
    override fun loadMoreGoldRecords() {
        // hasMoreData comes from the last successful page, so after the final page no further
        // requests are made.
        if (!hasMoreData || isLoading) return
        loadGoldRecords(currentPage + 1, pageSize)
    }

    /**
     * 将API的CoinItem转换为GoldRecordItem
     */
    private fun mapCoinItemToGoldRecord(coinItem: CoinItem): GoldRecordItem {
        // 映射类型
        val type = when (coinItem.type.uppercase()) {
            "ADD" -> GoldRecordItem.RecordType.GOLD_PURCHASE // 增加
            "USE" -> GoldRecordItem.RecordType.USE // 使用
            "GIVE" -> GoldRecordItem.RecordType.GIVE // 赠送
            "REFUND" -> GoldRecordItem.RecordType.REFUND // 退款
            "CALL" -> GoldRecordItem.RecordType.PHONE_PACKAGE // 通话
            "SMS" -> GoldRecordItem.RecordType.SMS_PACKAGE // 短信
            "CLEAN" -> GoldRecordItem.RecordType.CLEAN // 保留
            "NONE" -> GoldRecordItem.RecordType.NONE // 保留
            else -> GoldRecordItem.RecordType.NONE // 默认保留
        }

        // 优先使用mt（备注），如果没有则使用ct（内容），都没有则使用空字符串
        val reason = when {
            // An empty mt string falls through to ct, and when both are null or empty the reason
            // is an empty string.
            !coinItem.mt.isNullOrEmpty() -> coinItem.mt
            !coinItem.ct.isNullOrEmpty() -> coinItem.ct
            else -> ""
        }

        // 金币数量：ADD和GIVE为正数，其他类型为负数
        val amount = when (coinItem.type.uppercase()) {
            "ADD", "GIVE" -> kotlin.math.abs(coinItem.qtyChange) // 增加、赠送为正数
            else -> -kotlin.math.abs(coinItem.qtyChange) // 其他类型为负数
        }

        // The sign of amount comes only from the type. For example, type "add" with qtyChange -5
        // gives 5, while "USE", "REFUND" or an unknown type with 5 gives -5.
        return GoldRecordItem(type, amount, reason)
    }
}
