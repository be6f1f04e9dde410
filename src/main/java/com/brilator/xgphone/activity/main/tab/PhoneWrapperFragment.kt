/*
 * Hosts the phone tab: the title bar's two center tabs drive an inner two-page pager, and its
 * other buttons open the VIP, message and tutorial screens. The host activity's PhoneCallViewModel
 * is handed to each DialFragment as it attaches to this fragment's child manager, so new and
 * restored dial pages both receive it. startCall and proceedAfterPrecheck first switch to the dial
 * page, while setDialNumber does not. All three then forward to whichever dial page is attached,
 * and do nothing when the lookup finds none. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package com.brilator.xgphone.activity.main.tab

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.brilator.xgphone.activity.main.phone.CallLogFragment
import com.brilator.xgphone.activity.main.phone.DialFragment
import com.brilator.xgphone.activity.phone.message.MessageCenterActivity
import com.brilator.xgphone.activity.phone.tutorial.PhoneTutorialActivity
import com.brilator.xgphone.activity.phone.vip.VipCenterActivity
import com.brilator.xgphone.databinding.FragmentPhoneWrapperBinding
import com.brilator.xgphone.viewmodel.PhoneCallViewModel

/**
 * 电话Tab容器：标题栏 + 内层 ViewPager2（0 拨号，1 通话记录）
 */
class PhoneWrapperFragment : Fragment() {

    private var _binding: FragmentPhoneWrapperBinding? = null
    /**
     * Non-null accessor that is valid only while the view exists; using it after onDestroyView
     * throws.
     */
    private val binding get() = _binding!!

    /**
     * The dial page currently held by the inner pager. Looked up each time because the pager
     * recreates its pages from saved state after this tab has been recycled.
     */
    private val dialFragment: DialFragment?
        get() = childFragmentManager.fragments.firstOrNull { it is DialFragment } as? DialFragment

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Reaches dial pages built by the adapter and those restored from saved state alike.
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is DialFragment) {
                // Scoped to the activity, so a recreated dial page receives the same view model
                // instance for as long as the activity lives.
                fragment.setPhoneCallViewModel(ViewModelProvider(requireActivity())[PhoneCallViewModel::class.java])
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPhoneWrapperBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passing this fragment makes the inner pages children of this fragment, which is why the
        // attach listener registered in onAttach sees them.
        binding.vpPhoneInner.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = 2
            // Any position other than 0 yields a CallLogFragment.
            override fun createFragment(position: Int): Fragment =
                if (position == TAB_DIAL) DialFragment() else CallLogFragment()
        }
        binding.vpPhoneInner.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Keeps the title bar highlight in step with swipes as well as with tab clicks.
                binding.phoneTitleBar.setCenterTabSelected(isDialSelected = position == TAB_DIAL)
            }
        })

        binding.phoneTitleBar.onDialTabClick = { binding.vpPhoneInner.currentItem = TAB_DIAL }
        binding.phoneTitleBar.onCallLogTabClick = { binding.vpPhoneInner.currentItem = TAB_CALL_LOG }
        binding.phoneTitleBar.onVipClick = { startActivity(Intent(requireContext(), VipCenterActivity::class.java)) }
        binding.phoneTitleBar.onMsgClick = { startActivity(Intent(requireContext(), MessageCenterActivity::class.java)) }
        binding.phoneTitleBar.onTutorialClick = { startActivity(Intent(requireContext(), PhoneTutorialActivity::class.java)) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold a destroyed view; later calls
        // must go through _binding.
        _binding = null
    }

    fun switchToDialTab() {
        // When no view exists the call is skipped; false switches pages without a scroll
        // animation.
        _binding?.vpPhoneInner?.setCurrentItem(TAB_DIAL, false)
    }

    fun setDialNumber(phoneNumber: String) {
        dialFragment?.setPhoneNumber(phoneNumber)
    }

    fun startCall(phoneNumber: String) {
        switchToDialTab()
        dialFragment?.startCall(phoneNumber)
    }

    fun proceedAfterPrecheck(phoneNumber: String) {
        switchToDialTab()
        dialFragment?.proceedAfterPrecheck(phoneNumber)
    }

    companion object {
        private const val TAB_DIAL = 0
        private const val TAB_CALL_LOG = 1
    }
}
