/*
 * Loads the device's contacts on a single background thread. Back on the main thread, it turns
 * them into a flat list where each letter section header is followed by that letter's contacts, or
 * tells the view the list is empty, permission is missing, or loading failed. Grouping uses the
 * first character of the name, or of the phone number when the name is blank; Chinese characters
 * map to their pinyin initial and anything else goes under "#". Click handlers strip whitespace
 * from the number before dialing or opening a new SMS, and detachView shuts the executor down.
 */
package com.brilator.xgphone.presenter

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.contract.ContactsContract
import com.brilator.xgphone.model.Contact
import com.brilator.xgphone.model.ContactsListItem
import com.brilator.xgphone.repository.ContactsRepository
import net.sourceforge.pinyin4j.PinyinHelper
import java.util.concurrent.Executors

/**
 * 通讯录 Presenter 实现
 * 负责与 Repository 交互，加载手机本地通讯录联系人，按 A-Z 首字母（支持中文拼音）分组排序，处理业务逻辑
 */
class ContactsPresenter : BasePresenter<ContactsContract.View>(), ContactsContract.Presenter {

    /**
     * One worker thread, so overlapping loadContacts calls run one after another rather than in
     * parallel.
     */
    private val executor = Executors.newSingleThreadExecutor()

    override fun attachView(view: ContactsContract.View) {
        super.attachView(view)
    }

    override fun detachView() {
        // 取消后台任务
        executor.shutdownNow()
        super.detachView()
    }

    override fun loadContacts(context: Context) {
        checkViewAttached { view ->
            view.showLoading()
        }
        // 在子线程中加载本地联系人，避免阻塞主线程
        executor.execute {
            try {
                val contacts = ContactsRepository.loadContacts(context.applicationContext)
                
                // 回到主线程回调 View
                Handler(Looper.getMainLooper()).post {
                    // The view is checked again on the main thread because it may have been
                    // detached while the contacts were loading.
                    checkViewAttached { view ->
                        if (contacts.isEmpty()) {
                            view.showEmptyState()
                        } else {
                            // 按首字母分组（支持中文转拼音）
                            val groupedContacts = groupContacts(contacts)
                            // 转换为带 Section 标题和 ContactItem 的扁平列表，方便 Adapter 渲染
                            val listItems = mutableListOf<ContactsListItem>()
                            groupedContacts.forEach { (initial, items) ->
                                listItems.add(ContactsListItem.Section(initial))
                                items.forEach { contact ->
                                    listItems.add(ContactsListItem.ContactItem(contact))
                                }
                            }
                            view.showContactsGroup(listItems)
                        }
                    }
                }
            } catch (e: SecurityException) {
                // 权限被撤销或申请失败
                Handler(Looper.getMainLooper()).post {
                    checkViewAttached { view ->
                        view.showNoPermissionState()
                    }
                }
            } catch (e: Exception) {
                val appContext = context.applicationContext
                Handler(Looper.getMainLooper()).post {
                    checkViewAttached { view ->
                        view.showError(appContext.getString(R.string.error_contacts_load_failed))
                    }
                }
            }
        }
    }

    override fun onContactClick(contact: Contact) {
        checkViewAttached { view ->
            view.showActionSelectDialog(contact)
        }
    }

    override fun onCallSelected(contact: Contact) {
        checkViewAttached { view ->
            val cleanedPhone = contact.phoneNumber.replace(Regex("\\s"), "")
            view.startCallSilently(cleanedPhone)
        }
    }

    override fun onSmsSelected(contact: Contact) {
        checkViewAttached { view ->
            val cleanedPhone = contact.phoneNumber.replace(Regex("\\s"), "")
            view.navigateToNewSms(cleanedPhone, contact.name)
        }
    }

    override fun requestContactsPermission(onGranted: () -> Unit, onDenied: () -> Unit) {
        checkViewAttached { view ->
            view.requestContactsPermissionFromHost(onGranted, onDenied)
        }
    }

    /**
     * 将联系人按照首字母（A-Z / 中文拼音首字母）分组排序
     * 结果封装为 Key -> 排序后的联系人列表 的 LinkedHashMap，确保有序
     */
    private fun groupContacts(contacts: List<Contact>): Map<String, List<Contact>> {
        val groupedMap = mutableMapOf<String, MutableList<Contact>>()
        
        for (contact in contacts) {
            val nameForSort = contact.name.ifBlank { contact.phoneNumber }
            // A contact with both name and number empty gets '#', which then takes the pinyin
            // branch and ends up in "#".
            val firstChar = nameForSort.firstOrNull() ?: '#'
            
            val initial = when {
                firstChar in 'A'..'Z' -> firstChar.uppercaseChar().toString()
                firstChar in 'a'..'z' -> firstChar.uppercaseChar().toString()
                else -> {
                    // 尝试转换中文为拼音首字母
                    try {
                        // For a non-Chinese character such as a digit or '+', pinyin4j returns
                        // null, which falls through to "#". For a Chinese character only the first
                        // reading is used, e.g. '张' yields "zhang1" and thus "Z".
                        val pinyinArray = PinyinHelper.toHanyuPinyinStringArray(firstChar)
                        if (!pinyinArray.isNullOrEmpty() && pinyinArray[0].isNotEmpty()) {
                            val char0 = pinyinArray[0][0]
                            if (char0.isLetter()) char0.uppercaseChar().toString() else "#"
                        } else {
                            "#"
                        }
                    } catch (_: Throwable) {
                        "#"
                    }
                }
            }
            groupedMap.getOrPut(initial) { mutableListOf() }.add(contact)
        }

        // 按照分组字母升序排序，但是 "#" 分组显示在最后
        val sortedKeys = groupedMap.keys.filter { it != "#" }.sorted().toMutableList()
        if (groupedMap.containsKey("#")) {
            sortedKeys.add("#")
        }

        val result = LinkedHashMap<String, List<Contact>>()
        for (key in sortedKeys) {
            // 每个分组内部按联系人名称进行排序
            val sortedGroup = groupedMap[key]?.sortedBy { it.name } ?: emptyList()
            result[key] = sortedGroup
        }
        
        return result
    }
}
