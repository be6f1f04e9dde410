/*
 * Backs a message-center screen with an in-memory list of MessageItem objects that is filled only
 * by updateMessagesFromNetwork and pushed to the attached view by render. Marking all messages
 * read, opening a message and deleting one each go through the same steps. The presenter checks
 * connectivity, launches in the view's lifecycle scope and calls the repository on Dispatchers.IO.
 * On success it changes the local items and refreshes the view on Main, then posts
 * MessageUnreadCountChanged on SharedViewModel. A failed response shows a toast with the server's
 * error message, and an exception is logged and shows a generic network-error toast.
 */
package com.brilator.xgphone.presenter

import android.content.Context
import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.contract.MessageCenterContract
import com.brilator.xgphone.model.MessageItem
import com.brilator.xgphone.model.event.AppEvent
import com.brilator.xgphone.network.request.message.MessageDeleteRequest
import com.brilator.xgphone.network.request.message.MessageReadRequest
import com.brilator.xgphone.repository.MessageRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.NetworkUtils
import com.brilator.xgphone.viewmodel.SharedViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessageCenterPresenter(
    private val context: Context
) : BasePresenter<MessageCenterContract.View>(), MessageCenterContract.Presenter {

    /**
     * Rows in the view are addressed by index into this list, so item positions from the view must
     * match its current order; the elements are the same objects handed to the view, so setting
     * unread here changes what the view holds.
     */
    private val items: MutableList<MessageItem> = mutableListOf()

    /**
     * Built lazily, so the repository is created only on the first network action.
     */
    private val messageRepository by lazy { MessageRepository(context) }
    private val sharedViewModel by lazy { SharedViewModel }

    override fun init() {
        // 初始化为空列表，等待从网络加载数据
        items.clear()
        // With the list empty, render shows the empty state and hides the right icon.
        render()
    }

    override fun onRightClearClicked() {
        // 检查网络连接
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Offline, the method returns before a view is needed and no request is sent.
            Toaster.show(R.string.toast_network_unavailable_check_connection)
            return
        }

        // 直接调用接口标记所有消息为已读
        checkViewAttached { view ->
            view.getLifecycleScope().launch {
                try {
                    // 直接调用接口标记所有消息为已读
                    val response = withContext(Dispatchers.IO) {
                        messageRepository.markAllMessagesReadDirect()
                    }
                    
                    // Every local item is set to read, whether or not it was unread before.
                    if (response.isSuccess()) {
                        // 更新本地数据：将所有未读消息标记为已读
                        items.forEach { message ->
                            message.unread = false
                        }
                        
                        // 通知UI更新
                        withContext(Dispatchers.Main) {
                            // Each row is refreshed one by one, so 5 items give 5 updateItem calls
                            // before the event is posted.
                            items.indices.forEach { index ->
                                view.updateItem(index)
                            }
                            
                            // 通知未读消息数量已变化
                            sharedViewModel.postEvent(AppEvent.MessageUnreadCountChanged)
                        }
                    } else {
                        // The server's error text is put into the formatted toast string shown
                        // below.
                        val errorMsg = response.getErrorMessage()
                        withContext(Dispatchers.Main) {
                            Toaster.show(context.getString(R.string.toast_message_mark_all_read_failed_with_reason, errorMsg))
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.log(LogUtils.ERROR, "MessageCenterPresenter", "标记全部已读异常", e)
                    withContext(Dispatchers.Main) {
                        Toaster.show(R.string.error_network_exception)
                    }
                }
            }
        }
    }

    override fun onItemClicked(position: Int) {
        // Positions outside the list are ignored without feedback; with 3 items, position 3 or -1
        // returns at once.
        if (position < 0 || position >= items.size) return
        // The item is captured now, so the request marks this message even if the list changes
        // while it runs.
        val item = items[position]
        checkViewAttached { view ->
            if (item.unread) {
                // 检查网络连接
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    // 无网络时仍然允许打开详情，但不标记已读
                    Toaster.show(R.string.toast_network_unavailable_check_connection)
                    // Offline, the detail still opens but unread stays true and no count event is
                    // posted.
                    view.openMessageDetail(item)
                    return@checkViewAttached
                }
                
                // 直接调用接口标记消息为已读
                view.getLifecycleScope().launch {
                    try {
                        // The request carries only the message id.
                        val request = MessageReadRequest(item.id)
                        val response = withContext(Dispatchers.IO) {
                            messageRepository.markMessageReadDirect(request)
                        }
                        
                        if (response.isSuccess()) {
                            // 更新本地数据：将消息标记为已读
                            item.unread = false
                            
                            // 通知UI更新
                            withContext(Dispatchers.Main) {
                                // The row refreshed is the position from the click, not a fresh
                                // lookup of the item.
                                view.updateItem(position)
                                
                                // 通知未读消息数量已变化
                                sharedViewModel.postEvent(AppEvent.MessageUnreadCountChanged)
                                
                                // 标记成功后打开详情
                                view.openMessageDetail(item)
                            }
                        } else {
                            val errorMsg = response.getErrorMessage()
                            withContext(Dispatchers.Main) {
                                // Every outcome of an unread click (success, failure or exception)
                                // ends by opening the detail.
                                Toaster.show(context.getString(R.string.toast_message_mark_read_failed_with_reason, errorMsg))
                                // 即使标记失败，也允许打开详情
                                view.openMessageDetail(item)
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.log(LogUtils.ERROR, "MessageCenterPresenter", "标记消息已读异常", e)
                        withContext(Dispatchers.Main) {
                            Toaster.show(R.string.error_network_exception)
                            // 异常时也允许打开详情
                            view.openMessageDetail(item)
                        }
                    }
                }
            } else {
                // 已读消息直接打开详情
                view.openMessageDetail(item)
            }
        }
    }

    override fun onDeleteClicked(position: Int) {
        // The same bounds rule as onItemClicked applies, and it is checked before connectivity.
        if (position < 0 || position >= items.size) return
        val item = items[position]
        
        // 检查网络连接
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toaster.show(R.string.toast_network_unavailable_check_connection)
            return
        }
        
        // 直接调用接口删除消息
        checkViewAttached { view ->
            view.getLifecycleScope().launch {
                try {
                    val request = MessageDeleteRequest(item.id)
                    val response = withContext(Dispatchers.IO) {
                        messageRepository.deleteMessageDirect(request)
                    }
                    
                    if (response.isSuccess()) {
                        // 删除成功，从列表中移除
                        val currentIndex = items.indexOfFirst { it === item }
                        if (currentIndex >= 0) items.removeAt(currentIndex)
                        
                        // 通知UI更新
                        withContext(Dispatchers.Main) {
                            if (currentIndex >= 0) view.removeItem(currentIndex)
                            // render follows removeItem to refresh the empty state and icon;
                            // deleting the last message shows the empty state.
                            render()
                            
                            // 通知未读消息数量已变化
                            sharedViewModel.postEvent(AppEvent.MessageUnreadCountChanged)
                        }
                    } else {
                        val errorMsg = response.getErrorMessage()
                        withContext(Dispatchers.Main) {
                            Toaster.show(context.getString(R.string.toast_message_delete_failed_with_reason, errorMsg))
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.log(LogUtils.ERROR, "MessageCenterPresenter", "删除消息异常", e)
                    withContext(Dispatchers.Main) {
                        Toaster.show(R.string.error_network_exception)
                    }
                }
            }
        }
    }

    /**
     * 从网络数据更新消息列表
     */
    override fun updateMessagesFromNetwork(networkMessages: List<com.brilator.xgphone.model.MessageItem>) {
        // The contents are replaced in place, so the list object stays the same while positions
        // start over from the new data.
        items.clear()
        items.addAll(networkMessages)
        render()
    }

    private fun render() {
        // A copy is passed so later changes to items do not alter the list the view was given.
        val local = items.toList()
        checkViewAttached { v ->
            v.showMessages(local)
            v.showEmptyState(local.isEmpty())
            // The right icon, which triggers onRightClearClicked, is shown only while messages
            // exist.
            v.setRightIconVisible(local.isNotEmpty())
        }
    }
}
