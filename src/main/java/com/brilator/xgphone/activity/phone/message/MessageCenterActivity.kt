/*
 * Shows the paged message list, sends item clicks, swipe deletes and the clear-all icon to the
 * presenter as positions, and applies changes through the View overrides below. Message data
 * arrives through MessageViewModel's messageItems LiveData, and each emission, with null turned
 * into an empty list, is passed to the presenter. Scrolling down near the end of the list asks the
 * view model for the next page. The presenter is initialised before the view model is created, and
 * the first load starts once the observer is in place.
 */
package com.brilator.xgphone.activity.phone.message

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BaseMvpActivity
import com.brilator.xgphone.contract.MessageCenterContract
import com.brilator.xgphone.databinding.ActivityMessageCenterBinding
import com.brilator.xgphone.model.MessageItem
import com.brilator.xgphone.presenter.MessageCenterPresenter
import com.brilator.xgphone.viewmodel.MessageViewModel
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

/**
 * 消息中心页面：消息列表（分页）、点击查看详情并标记已读、左滑删除、右上角全部已读。
 */
class MessageCenterActivity :
    BaseMvpActivity<MessageCenterContract.View, MessageCenterContract.Presenter>(),
    MessageCenterContract.View {

    private lateinit var binding: ActivityMessageCenterBinding
    private lateinit var adapter: MessageListAdapter
    private lateinit var messageViewModel: MessageViewModel

    override fun createPresenter(): MessageCenterContract.Presenter = MessageCenterPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMessageCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.titleBar.setTitle(getString(R.string.message_center_title))
        binding.titleBar.setTitleCentered(true)
        binding.titleBar.onBackClick = { finish() }
        binding.titleBar.setRightIcon(R.mipmap.ic_msg_clear, false)
        binding.titleBar.onRightClick = { presenter.onRightClearClicked() }

        // The callbacks pass only the adapter position to the presenter, not the item.
        adapter = MessageListAdapter(
            onItemClick = { position -> presenter.onItemClicked(position) },
            onDeleteClick = { position -> presenter.onDeleteClicked(position) }
        )
        binding.rvMessages.layoutManager = LinearLayoutManager(this)
        binding.rvMessages.adapter = adapter
        binding.rvMessages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                // Fires when scrolling down with the last visible row among the final three: with
                // 20 rows, positions 17 to 19 qualify. This runs on every qualifying scroll event,
                // not once per page.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 3) {
                    messageViewModel.loadMoreMessages()
                }
            }
        })

        presenter.init()

        // Provided with this activity as owner, so the same view model and its loaded pages
        // survive a configuration change.
        messageViewModel = ViewModelProvider(this)[MessageViewModel::class.java]
        messageViewModel.setContext(this)
        // Observed with this activity as lifecycle owner, so updates stop once it is destroyed.
        messageViewModel.messageItems.observe(this) { list ->
            presenter.updateMessagesFromNetwork(list.orEmpty())
        }
        messageViewModel.loadMessageItems()
    }

    override fun updateItem(position: Int) {
        // Rebinds only that row instead of the whole list.
        adapter.notifyItemChanged(position)
    }

    override fun removeItem(position: Int) {
        adapter.removeItem(position)
    }

    override fun closeOpenedItem(position: Int) {
        // A row that is off screen has no holder, and then there is nothing to close.
        val holder = binding.rvMessages.findViewHolderForAdapterPosition(position) ?: return
        (holder.itemView as? SwipeMenuLayout)?.quickClose()
    }

    override fun openMessageDetail(item: MessageItem) {
        MessageDetailActivity.start(this, item.title, item.content)
    }

    /**
     * Exposes the activity's lifecycleScope, whose coroutines are cancelled when the activity is
     * destroyed.
     */
    override fun getLifecycleScope(): LifecycleCoroutineScope = lifecycleScope

    override fun showMessages(messages: List<MessageItem>) {
        adapter.setData(messages)
    }

    override fun showEmptyState(isEmpty: Boolean) {
        // The list and the empty image and text are swapped so only one side shows at a time.
        binding.rvMessages.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.ivMsgEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.tvMsgEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
        if (isEmpty) binding.tvMsgEmpty.text = getString(R.string.message_center_empty)
    }

    override fun setRightIconVisible(visible: Boolean) {
        binding.titleBar.setRightVisible(visible)
    }
}
