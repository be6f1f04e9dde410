/*
 * Drives the SMS package screen: it builds the package list for the view and runs the coin
 * exchange for a chosen package. loadPackages first shows any cached product list, then either
 * refreshes it from the server in a coroutine in the view's lifecycle scope or, when offline,
 * falls back to an empty list and an error. Every mapping stores two parallel lists, the display
 * items and the filtered source products, so the index the view reports back picks the same
 * product in both. An exchange goes from onExchangeClicked, through the view's confirm dialog, to
 * onConfirmExchange, which posts a pay record and, on success, reloads coins, SMS count and expiry
 * date from the server. The coin count lives in MMKV storage, not in a field.
 */
package com.brilator.xgphone.presenter

import android.content.Context
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.contract.SmsPackageContract
import com.brilator.xgphone.model.ErrorCode
import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.sms.SmsPayInfoAddRequest
import com.brilator.xgphone.network.request.sms.SmsProductPageRequest
import com.brilator.xgphone.network.response.sms.SmsProductData
import com.brilator.xgphone.network.response.sms.SmsProductItem
import com.brilator.xgphone.repository.AuthRepository
import com.brilator.xgphone.repository.SmsRepository
import com.brilator.xgphone.utils.DateUtils
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.NetworkUtils
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 短信套餐Presenter实现
 * 处理套餐列表加载和兑换逻辑
 */
class SmsPackagePresenter(private val context: Context) : BasePresenter<SmsPackageContract.View>(), SmsPackageContract.Presenter {

    /**
     * Built on first use from the constructor's context, so a presenter that never loads or
     * exchanges never creates the repository.
     */
    private val smsRepository: SmsRepository by lazy {
        SmsRepository(context)
    }

    /**
     * Used only by refreshUserInfoFromServer after a successful exchange.
     */
    private val authRepository: AuthRepository by lazy {
        AuthRepository(context)
    }

    /**
     * Display items in the same order as originalProducts. The view's index refers to this list.
     * Every path that replaces it also remaps or clears originalProducts in the same step, so the
     * two lists stay the same length.
     */
    private var packages: List<SmsPackageContract.PackageItem> = emptyList()
    
    // 保存原始产品数据（用于兑换操作，包含完整的产品信息）
    private var originalProducts: List<SmsProductItem> = emptyList()

    // 当前金币数量
    private var currentGold: Int
        get() = MMKVUtils.getUserGoldCount()
        set(value) {
            // Every read and write goes to MMKV, so this value follows other writers of the stored
            // count, such as refreshUserInfoFromServer.
            MMKVUtils.updateUserGoldCount(value)
        }

    override fun loadPackages() {
        checkViewAttached { view ->
            // 检查是否为游客登录
            if (!MMKVUtils.isLoggedIn()) {
                // Guests get an empty list and no coin count, and neither the cache nor the
                // network is read.
                LogUtils.d("SmsPackagePresenter", "游客登录状态，跳过加载短信套餐价格")
                packages = emptyList()
                originalProducts = emptyList()
                view.showPackages(packages)
                return@checkViewAttached
            }
            
            // 显示当前金币数量
            view.showGoldCount(currentGold)
            
            // 尝试从缓存获取套餐数据
            val cachedData = loadPackagesFromCache(view)
            
            // 如果有网络，从网络获取最新数据；如果没有网络，使用缓存数据
            if (NetworkUtils.isNetworkAvailable(context)) {
                // 如果缓存为空或没有缓存，显示loading；如果有缓存，在后台刷新（不显示loading）
                val shouldShowLoading = cachedData == null || cachedData.list.isEmpty()
                // Example: a cache with three products is shown at once and the server call runs
                // without a spinner, while a missing or empty cache shows the spinner. The cache
                // is passed on so that a failed request can keep what is already on screen.
                loadPackagesFromNetwork(view, cachedData, shouldShowLoading)
            } else {
                // Offline with a non-empty cache leaves the cached list as shown, because
                // handleNoNetwork acts only when nothing was cached.
                handleNoNetwork(view, cachedData)
            }
        }
    }

    /**
     * First step of an exchange: it only checks coins and asks the view to confirm, and the server
     * is not contacted here.
     */
    override fun onExchangeClicked(index: Int) {
        // Out-of-range indexes are dropped silently, with no message to the view.
        if (!isValidPackageIndex(index)) return
        
        val packageItem = packages[index]
        // coins is the decimal text made by convertToPackageItem, and the click is dropped if it
        // does not parse.
        val coins = packageItem.coins.toIntOrNull() ?: return
        
        checkViewAttached { view ->
            if (isGoldSufficient(coins)) {
                // The index is passed on so the view can hand it back to onConfirmExchange.
                showExchangeConfirmDialog(view, index)
            } else {
                view.showGoldNotEnough(coins, currentGold)
            }
        }
    }

    /**
     * Index, coins and network are checked again here because a reload can replace the lists, and
     * the stored coin count can change, between the click and the confirmation.
     */
    override fun onConfirmExchange(index: Int) {
        if (!isValidPackageIndex(index)) return
        
        // 确保索引不越界
        if (index >= originalProducts.size) {
            // With index already below packages.size, this fires only when the two parallel lists
            // differ in length.
            LogUtils.e("SmsPackagePresenter", "索引越界: index=$index, originalProducts.size=${originalProducts.size}")
            checkViewAttached { view ->
                view.showError(context.getString(R.string.error_unknown))
            }
            return
        }
        
        // 使用 originalProducts 来获取完整的产品信息（因为要调服务器接口）
        val packageItem = packages[index]
        // The same index in the parallel list gives the server-side id and tenantId, which the
        // display item does not carry.
        val originalProduct = originalProducts[index]
        val coins = packageItem.coins.toIntOrNull() ?: return
        
        // 验证金币是否足够
        if (!validateGoldBeforeExchange(coins)) return
        
        // The coin check runs before the network check, so a user short of coins sees the coin
        // message even when offline.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            checkViewAttached { view ->
                view.showError(context.getString(R.string.error_check_network_retry))
            }
            return
        }

        checkViewAttached { view ->
            view.showLoading()
            
            // The request, the IO switch and the Main switch all run in this one coroutine, which
            // is tied to the view's lifecycle.
            view.getLifecycleScope().launch {
                try {
                    // 1. 构建请求参数
                    // 使用 DateUtils 工具类获取当前系统时间
                    val currentTime = DateUtils.formatCurrentDateTime("yyyy-MM-dd HH:mm:ss")
                    
                    // 从 MMKV 获取当前用户ID
                    val currentUserId = MMKVUtils.getString("user_id", "")
                    // A missing or non-numeric stored id becomes null rather than failing, and the
                    // request is still sent.
                    val userId = currentUserId?.toIntOrNull()
                    
                    // reviewStatus 和 isDeleted 使用默认值
                    val request = SmsPayInfoAddRequest(
                        userId = userId,
                        productId = originalProduct.id.takeIf { it > 0 },
                        smsCount = packageItem.smsCount,  // 使用套餐的短信数量
                        tenantId = originalProduct.tenantId.takeIf { it > 0 },
                        ct = currentTime, // 使用系统当前时间
                        mt = currentTime // 使用系统当前时间
                    )
                    
                    // 2. 调用服务器接口进行兑换
                    val response = withContext(Dispatchers.IO) {
                        // Runs on the IO dispatcher. The result may be null, which the check below
                        // treats as a failure.
                        smsRepository.addSmsPayInfo(request)
                    }
                    
                    // 3. 处理响应
                    withContext(Dispatchers.Main) {
                        view.hideLoading()
                        
                        // Comparing with true sends both a null response and a false flag to the
                        // failure branch.
                        if (response?.isSuccess == true) {
                            // 兑换成功
                            showExchangeSuccessMessage(view)
                            
                            // The local coin count is not reduced here. The new balance comes only
                            // from the server, through refreshUserInfoFromServer.
                            LogUtils.success("SmsPackagePresenter 兑换成功 - coin=$coins, smsCount=${packageItem.smsCount}, id=${originalProduct.id}")
                            
                            // 刷新用户信息（会同时更新短信数量和过期时间）
                            refreshUserInfoFromServer()
                        } else {
                            // 兑换失败
                            val errorMsg = ErrorCode.fromErrorCode(response?.error).getMessage(context)
                            // ErrorCode turns the server's error field, which may be null, into a
                            // localized message.
                            view.showError(errorMsg)
                            LogUtils.w("SmsPackagePresenter", "兑换失败 - status=${response?.status}, error=$errorMsg")
                        }
                    }
                } catch (e: Exception) {
                    // Any exception from building the request or from the call lands here. Loading
                    // is hidden on Main so the spinner shown above is taken down.
                    LogUtils.e(e, "SmsPackagePresenter 兑换异常")
                    withContext(Dispatchers.Main) {
                        view.hideLoading()
                        view.showError(context.getString(R.string.error_network_exception))
                    }
                }
            }
        }
    }
    
    /**
     * 刷新用户信息（从服务器获取最新数据）
     * 兑换成功后调用，确保各个页面的用户信息都是最新的
     */
    private fun refreshUserInfoFromServer() {
        // Starts a second coroutine in the view's scope, separate from the exchange one, so the
        // exchange result is already shown before this finishes.
        checkViewAttached { view ->
            view.getLifecycleScope().launch {
                try {
                    val response = withContext(Dispatchers.IO) {
                        // Runs on IO. Unlike the exchange call, the response is used as non-null.
                        authRepository.getCurrentUserDirect()
                    }
                    
                    if (response.isSuccess && response.data != null) {
                        val userInfo = response.data
                        LogUtils.d("SmsPackagePresenter", "refreshUserInfoFromServer - 服务器返回 smsCnt=${userInfo.smsCnt}, qty=${userInfo.qty}")
                        
                        // 更新金币数量
                        MMKVUtils.updateUserGoldCount(userInfo.qty)
                        
                        // 更新短信数量
                        MMKVUtils.updateUserSmsCount(userInfo.smsCnt)
                        
                        // 保存短信过期日期
                        val smsExpiryDate = userInfo.smsExpiryDate
                        // An empty or missing expiry date leaves the stored one unchanged, while
                        // the view below receives an empty string in that case.
                        if (!smsExpiryDate.isNullOrEmpty()) {
                            MMKVUtils.putString("sms_expiry_date", smsExpiryDate)
                        }
                        
                        // 更新View显示（短信数量和有效期）
                        withContext(Dispatchers.Main) {
                            // Only the view update switches to Main; the MMKV writes above run on
                            // the coroutine's own dispatcher.
                            view.updateAfterExchange(userInfo.qty, userInfo.smsCnt, smsExpiryDate ?: "")
                        }
                    } else {
                        LogUtils.w("SmsPackagePresenter", "refreshUserInfoFromServer - 获取用户信息失败")
                    }
                } catch (e: Exception) {
                    // Failures are only logged, and the view keeps the values it had.
                    LogUtils.e(e, "SmsPackagePresenter - refreshUserInfoFromServer 异常")
                    // 不显示错误，静默失败，不影响兑换流程
                }
            }
        }
    }

    /**
     * 从缓存加载套餐数据
     */
    private fun loadPackagesFromCache(view: SmsPackageContract.View): SmsProductData? {
        // Cached items are shown right away, and mapSmsProductToPackageItems resets
        // originalProducts to match them.
        val cachedData = smsRepository.getCachedSmsProduct()
        if (cachedData != null && cachedData.list.isNotEmpty()) {
            packages = mapSmsProductToPackageItems(cachedData.list)
            if (packages.isNotEmpty()) {
                view.showPackages(packages)
            }
        }
        // The raw cache is returned even when filtering left nothing, so loadPackages judges the
        // cache by its unfiltered size. Example: three cached products that are all disabled show
        // nothing, yet the refresh runs without a spinner.
        return cachedData
    }

    /**
     * 处理无网络情况
     */
    private fun handleNoNetwork(view: SmsPackageContract.View, cachedData: SmsProductData?) {
        // Same test as handleErrorWithFallback: only a null or empty cache counts as missing.
        if (cachedData == null || cachedData.list.isEmpty()) {
            view.showError(context.getString(R.string.error_check_network_retry))
            // 使用默认数据
            loadDefaultPackages(view)
        }
        // 如果有缓存数据，已经在 loadPackagesFromCache 中显示了
    }

    /**
     * 从网络加载套餐数据
     * @param shouldShowLoading 是否显示loading，默认显示。如果已有缓存数据，可以设置为false在后台刷新
     */
    private fun loadPackagesFromNetwork(
        view: SmsPackageContract.View,
        cachedData: SmsProductData?,
        shouldShowLoading: Boolean = true
    ) {
        view.getLifecycleScope().launch {
            if (shouldShowLoading) {
                view.showLoading()
            }
            
            try {
                // Only page 1 with 10 items is requested, so at most ten products reach the list
                // before filtering.
                val request = SmsProductPageRequest(
                    pageNumber = 1,
                    pageSize = 10,
                    language = Locale.getDefault().language
                )
                
                val response = withContext(Dispatchers.IO) {
                    smsRepository.getSmsProductPage(request)
                }
                
                // Result handling runs on Main because it updates the view and replaces both
                // lists.
                withContext(Dispatchers.Main) {
                    if (shouldShowLoading) {
                        view.hideLoading()
                    }
                    
                    // On success the server list replaces the cached one, even if it filters down
                    // to fewer items.
                    if (response?.isSuccess == true && response.data != null) {
                        packages = mapSmsProductToPackageItems(response.data.list)
                        if (packages.isNotEmpty()) {
                            view.showPackages(packages)
                        } else {
                            // An empty result after filtering clears the list rather than keeping
                            // the cache.
                            LogUtils.e("SmsPackagePresenter 套餐数据映射失败，使用默认数据")
                            loadDefaultPackages(view)
                        }
                    } else {
                        // A null response or an unsuccessful flag falls back to the cache that
                        // loadPackages already showed.
                        handleNetworkRequestFailure(view, response, cachedData)
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(e, "SmsPackagePresenter 获取套餐列表异常")
                withContext(Dispatchers.Main) {
                    if (shouldShowLoading) {
                        view.hideLoading()
                    }
                    handleNetworkException(view, e, cachedData)
                }
            }
        }
    }

    /**
     * 处理网络请求失败
     */
    private suspend fun handleNetworkRequestFailure(
        view: SmsPackageContract.View,
        response: BaseResponse<SmsProductData>?,
        cachedData: SmsProductData?
    ) {
        // The generic unknown-error text is used when the response or its message is null. The
        // text is then inserted into the list-failed string.
        val errorMsg = response?.errorMessage ?: context.getString(R.string.error_unknown)
        
        // 在主线程中处理错误
        withContext(Dispatchers.Main) {
            // Switches to Main itself, so the view is updated on the main thread whichever
            // dispatcher the caller is on.
            handleErrorWithFallback(view, cachedData) {
                view.showError(context.getString(R.string.error_sms_package_list_failed, errorMsg))
            }
        }
    }

    /**
     * 处理网络异常
     */
    private suspend fun handleNetworkException(
        view: SmsPackageContract.View,
        e: Exception,
        cachedData: SmsProductData?
    ) {
        // The view gets only the generic network message, not the exception's text.
        withContext(Dispatchers.Main) {
            handleErrorWithFallback(view, cachedData) {
                view.showError(context.getString(R.string.error_network_exception))
            }
        }
    }

    /**
     * 处理错误，如果有缓存则使用缓存，否则使用默认数据
     */
    private fun handleErrorWithFallback(
        view: SmsPackageContract.View,
        cachedData: SmsProductData?,
        showError: () -> Unit
    ) {
        // Example: a failed refresh with three cached products changes nothing on screen and shows
        // no error. With no cache, the error shows and the list is cleared.
        if (cachedData == null || cachedData.list.isEmpty()) {
            showError()
            // 使用默认数据
            loadDefaultPackages(view)
        }
        // 如果有缓存数据，已经在 loadPackagesFromCache 中显示了
    }

    /**
     * 加载默认套餐数据（备用）
     */
    private fun loadDefaultPackages(view: SmsPackageContract.View) {
        // The fallback is an empty list. Both lists are cleared together so indexes stay aligned.
        packages = emptyList()
        originalProducts = emptyList()
        view.showPackages(packages)
    }

    /**
     * 将SmsProductItem列表映射为PackageItem列表（业务逻辑）
     * 同时保存原始产品数据用于兑换操作
     */
    private fun mapSmsProductToPackageItems(products: List<SmsProductItem>): List<SmsPackageContract.PackageItem> {
        // Clears originalProducts too, keeping both lists the same length.
        if (products.isEmpty()) {
            originalProducts = emptyList()
            return emptyList()
        }
        
        // 保存原始产品数据（用于兑换操作，包含 id、tenantId、smsCount 等完整信息）
        // 只保存有效的产品（过滤掉无效数据，确保 packages 和 originalProducts 的索引一致）
        originalProducts = products.filter { isValidProduct(it) }
        
        // 映射为 PackageItem（用于UI展示）
        return originalProducts.map { product ->
            convertToPackageItem(product)
        }
    }

    /**
     * 验证产品是否有效
     */
    private fun isValidProduct(product: SmsProductItem): Boolean {
        // A product is kept only if it is not disabled and its coin, SMS count and expiry days are
        // all positive. Example: a product with coin 0 is dropped, and every later item moves down
        // one index.
        return !product.dis && 
               product.coin > 0 && 
               product.smsCount > 0 && 
               product.expireDay > 0
    }

    /**
     * 将 SmsProductItem 转换为 PackageItem
     */
    private fun convertToPackageItem(product: SmsProductItem): SmsPackageContract.PackageItem {
        // coins is stored as text and parsed back with toIntOrNull at exchange time. main and sub
        // are left empty.
        return SmsPackageContract.PackageItem(
            coins = product.coin.toString(),
            main = "",
            sub = "",
            smsCount = product.smsCount,
            validityDays = product.expireDay
        )
    }

    /**
     * 验证套餐索引是否有效
     */
    private fun isValidPackageIndex(index: Int): Boolean {
        // Bounds are checked against packages only; onConfirmExchange separately checks
        // originalProducts.
        return index >= 0 && index < packages.size
    }

    /**
     * 检查金币是否足够
     */
    private fun isGoldSufficient(requiredGold: Int): Boolean {
        // An equal amount counts as enough: 100 stored coins covers a 100-coin package.
        return currentGold >= requiredGold
    }

    /**
     * 显示兑换确认对话框
     */
    private fun showExchangeConfirmDialog(view: SmsPackageContract.View, index: Int) {
        val message = context.getString(R.string.exchange_confirm_message)
        view.showExchangeConfirm(message, index)
    }

    /**
     * 验证金币并准备兑换（在显示loading之前调用）
     * @return true表示金币足够可以继续，false表示金币不足
     */
    private fun validateGoldBeforeExchange(coins: Int): Boolean {
        // Same rule as onExchangeClicked, with the coin count read from storage again at
        // confirmation time.
        if (!isGoldSufficient(coins)) {
            checkViewAttached { view ->
                view.showGoldNotEnough(coins, currentGold)
            }
            return false
        }
        return true
    }

    /**
     * 扣除金币
     */
    private fun deductGold(coins: Int): Int {
        // Reads, subtracts and writes the stored count with no floor, so 30 coins minus 50 stores
        // -20.
        val newGold = currentGold - coins
        currentGold = newGold
        return newGold
    }

    /**
     * 计算过期日期
     */
    private fun calculateExpiryDate(validityDays: Int): String {
        // Delegates to DateUtils with the number of days ahead.
        return DateUtils.calculateFutureDate(validityDays)
    }

    /**
     * 显示兑换成功消息
     */
    private fun showExchangeSuccessMessage(view: SmsPackageContract.View) {
        val smsMessage = context.getString(R.string.exchange_success)
        view.showExchangeResult(smsMessage)
    }

    /**
     * 更新用户短信信息
     */
    private fun updateUserSmsInfo(smsCount: Int, expiryDate: String) {
        // 更新短信数量
        val currentSmsCount = MMKVUtils.getInt("sms_vip_count", 0)
            .takeIf { it > 0 } 
            ?: MMKVUtils.getUserInfo()?.smsCnt ?: 0
        // The base count is the stored sms_vip_count if positive, else the cached user info's
        // smsCnt, else 0. Example: a stored 0 and a user-info count of 40, plus a 100-message
        // package, gives 140.
        val newSmsCount = currentSmsCount + smsCount
        
        LogUtils.d("SmsPackagePresenter", "updateUserSmsInfo - currentSmsCount=$currentSmsCount, smsCount=$smsCount, newSmsCount=$newSmsCount")
        
        MMKVUtils.updateUserInfo { userInfo ->
            LogUtils.d("SmsPackagePresenter", "updateUserSmsInfo - lambda 进入, userInfo.smsCnt=${userInfo.smsCnt}")
            // copy keeps every other user field and changes only the count and the expiry date.
            val updated = userInfo.copy(smsCnt = newSmsCount, smsExpiryDate = expiryDate)
            LogUtils.d("SmsPackagePresenter", "updateUserSmsInfo - lambda 结束, updated.smsCnt=${updated.smsCnt}")
            updated
        }
        
        // 同时保存短信数量和有效期
        MMKVUtils.putInt("sms_vip_count", newSmsCount)
        // Mirrors the same values into separate keys. The next call reads sms_vip_count back as
        // its base count.
        MMKVUtils.putString("sms_expiry_date",expiryDate)
        
        LogUtils.d("SmsPackagePresenter", "updateUserSmsInfo - 完成, newSmsCount=$newSmsCount")
    }

}
