/*
 * Shows the contacts tab as one of three states: a contact list, an empty placeholder, or the
 * placeholder with a button that opens this app's system settings page. The state depends on
 * whether READ_CONTACTS is held. On view creation it either handles a grant recorded while no view
 * existed, or checks the permission and asks the presenter to request it. A stored denial flag
 * stops any further request after one refusal. onResume rechecks so that a grant made in settings
 * triggers a load. Tapping a contact passes through a login check, and the call option is
 * throttled by a stored last-call-end time.
 */
package com.brilator.xgphone.activity.main.tab

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.main.ContactsPermissionRequester
import com.brilator.xgphone.activity.phone.sms.NewSmsActivity
import com.brilator.xgphone.base.mvp.BaseMvpFragment
import com.brilator.xgphone.business.login.LoginCheckHelper
import com.brilator.xgphone.contract.ContactsContract
import com.brilator.xgphone.contract.NavigationContract
import com.brilator.xgphone.databinding.FragmentContactsWrapperBinding
import com.brilator.xgphone.dialog.ActionSelectDialog
import com.brilator.xgphone.model.Contact
import com.brilator.xgphone.model.ContactsListItem
import com.brilator.xgphone.presenter.ContactsPresenter
import com.brilator.xgphone.utils.MMKVUtils

/**
 * 通讯录包装Fragment
 * 负责通讯录权限检查、请求和UI状态管理
 */
class ContactsWrapperFragment : BaseMvpFragment<ContactsContract.View, ContactsContract.Presenter>(), ContactsContract.View {

    private var _binding: FragmentContactsWrapperBinding? = null
    /**
     * Throws outside the onCreateView to onDestroyView window, so callbacks that can arrive later
     * test _binding before touching views.
     */
    private val binding get() = checkNotNull(_binding)

    // 标记是否等待权限被授予（用于在 view 未准备好时暂存）
    private var pendingPermissionGranted = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentContactsWrapperBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始状态：先显示空状态（隐藏列表）
        updatePermissionUi(hasPermission = false)

        // 设置按钮点击事件
        binding.btnEnableContacts.setOnClickListener {
            // 打开设置页面
            val intent = Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            ).apply {
                data = Uri.parse("package:${requireContext().packageName}")
            }
            // Settings is the only way to grant after a refusal, because this fragment stops
            // requesting once the denial flag is set.
            startActivity(intent)
        }
        
        // 如果权限在 view 未准备好时被授予，现在处理它
        if (pendingPermissionGranted) {
            // The flag is cleared before loading so that a later view recreation falls back to a
            // normal permission check instead of reusing a stale grant.
            pendingPermissionGranted = false
            handlePermissionGranted()
        } else {
            // 检查通讯录权限并请求（如果需要）
            checkAndRequestPermissionIfNeeded()
        }
    }
    
    /**
     * 检查权限并在需要时请求
     */
    private fun checkAndRequestPermissionIfNeeded() {
        val hasPermission = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED
        
        // Already granted: the denial flag is left untouched and contacts load straight away.
        if (hasPermission) {
            handlePermissionGranted()
            return
        }

        // 检查是否已被拒绝过
        val isPermanentlyDenied = MMKVUtils.getBoolean("contacts_permission_denied", false)
        
        // 已被拒绝过则不再请求
        if (isPermanentlyDenied) {
            // With the flag set, the UI stays as onViewCreated left it (placeholder plus settings
            // button), and only onResume can notice a later grant.
            return
        }

        // 通过 Presenter 请求权限
        presenter.requestContactsPermission(
            onGranted = {
                MMKVUtils.putBoolean("contacts_permission_denied", false)
                if (_binding != null) {
                    // The result may arrive after the view is gone; nothing is queued then, and
                    // the next onResume recheck picks the grant up.
                    handlePermissionGranted()
                }
            },
            onDenied = {
                MMKVUtils.putBoolean("contacts_permission_denied", true)
                if (_binding != null) {
                    updatePermissionUi(hasPermission = false)
                }
            }
        )
    }

    /**
     * Whatever the argument, the list is hidden and the placeholder shown; only the settings
     * button depends on hasPermission, and the list appears only through showContactsGroup.
     */
    private fun updatePermissionUi(hasPermission: Boolean) {
        binding.contactsListWithIndex.visibility = View.GONE
        binding.layoutContactsEmpty.visibility = View.VISIBLE
        binding.btnEnableContacts.visibility = if (hasPermission) View.GONE else View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume, for example when returning from the settings page after
        // enabling contacts.
        val hasPermission = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED

        if (hasPermission) {
            if (_binding != null) {
                binding.btnEnableContacts.visibility = View.GONE
                // Reloads on each resume while the permission is held, so the list is refreshed
                // whenever the tab comes back.
                presenter.loadContacts(requireContext())
            } else {
                // No view yet, so the grant is remembered and the next onViewCreated loads instead
                // of checking again.
                pendingPermissionGranted = true
            }
        } else {
            if (_binding != null) {
                binding.btnEnableContacts.visibility = View.VISIBLE
            }
        }
    }
    
    /**
     * 请求通讯录权限（通过 Activity 的权限请求器）
     */
    override fun requestContactsPermissionFromHost(onGranted: () -> Unit, onDenied: () -> Unit) {
        val activity = requireActivity()
        // If the host activity does not implement the requester, neither callback ever runs.
        if (activity is ContactsPermissionRequester) {
            activity.requestContactsPermission(onGranted, onDenied)
        }
    }

    override fun createPresenter(): ContactsContract.Presenter {
        return ContactsPresenter()
    }


    /**
     * 权限被授予时调用
     */
    fun onContactsPermissionGranted() {
        // Called from outside once the permission is granted; with no view it only sets the
        // pending flag, which onViewCreated or onResume consumes.
        if (_binding == null) {
            pendingPermissionGranted = true
            return
        }
        handlePermissionGranted()
    }
    
    /**
     * 处理权限被授予的逻辑
     */
    private fun handlePermissionGranted() {
        updatePermissionUi(hasPermission = true)
        presenter.loadContacts(requireContext())
    }

    // ========== View 接口实现 ==========

    override fun showContactsGroup(list: List<ContactsListItem>) {
        binding.contactsListWithIndex.visibility = View.VISIBLE
        binding.layoutContactsEmpty.visibility = View.GONE
        binding.btnEnableContacts.visibility = View.GONE
        // presenter.onContactClick runs only from LoginCheckHelper's callback, so a tap made while
        // logged out goes to the login page instead.
        binding.contactsListWithIndex.submitList(list) { contact ->
            // 检查登录状态，未登录则跳转登录页
            LoginCheckHelper.checkAndNavigateToLogin(requireActivity()) {
                // 已登录，继续执行操作
                presenter.onContactClick(contact)
            }
        }
    }

    override fun showEmptyState() {
        binding.contactsListWithIndex.visibility = View.GONE
        binding.layoutContactsEmpty.visibility = View.VISIBLE
        binding.btnEnableContacts.visibility = View.GONE
    }

    override fun showNoPermissionState() {
        binding.contactsListWithIndex.visibility = View.GONE
        binding.layoutContactsEmpty.visibility = View.VISIBLE
        binding.btnEnableContacts.visibility = View.VISIBLE
    }

    override fun showActionSelectDialog(contact: Contact) {
        ActionSelectDialog.show(
            context = requireContext(),
            onCallClick = {
                // 检查连拨时间间隔
                val lastCallEndTime = MMKVUtils.getLong("last_call_end_time", 0L)
                val currentTime = System.currentTimeMillis()
                val COOL_DOWN_TIME = 3000L // 3秒
                
                if (lastCallEndTime > 0 && (currentTime - lastCallEndTime) < COOL_DOWN_TIME) {
                    // 提示连拨过快
                    Toaster.show(requireContext().getString(R.string.call_too_fast_toast))
                    // Leaves only the onCallClick lambda. For example, with a last end of 10,000
                    // ms and a current time of 12,500 ms, the gap is 2,500 < 3,000, so a toast
                    // shows and no call starts. A stored 0 means no recorded call, and the check
                    // is skipped.
                    return@show
                }
                
                presenter.onCallSelected(contact)
            },
            onSmsClick = {
                presenter.onSmsSelected(contact)
            }
        )
    }

    override fun navigateToNewSms(phoneNumber: String, contactName: String?) {
        NewSmsActivity.start(requireContext(), phoneNumber, contactName)
    }

    /**
     * If the host activity is not a NavigationContract, this and the next three methods do
     * nothing.
     */
    override fun navigateToDialWithNumber(phoneNumber: String) {
        (activity as? NavigationContract)?.navigateToDialWithNumber(phoneNumber)
    }

    override fun startCall(phoneNumber: String) {
        (activity as? NavigationContract)?.startCall(phoneNumber)
    }

    override fun startCallSilently(phoneNumber: String) {
        (activity as? NavigationContract)?.startCallSilently(phoneNumber)
    }

    override fun navigateToSms() {
        (activity as? NavigationContract)?.navigateToSms()
    }

    override fun onDestroyView() {
        // Nulling the binding here is what the _binding null checks in the permission callbacks
        // and onResume rely on.
        super.onDestroyView()
        // 清理资源
        _binding = null
    }
}
