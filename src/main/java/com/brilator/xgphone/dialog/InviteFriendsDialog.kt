/*
 * Presents a bottom sheet for inviting friends. The init block inflates the layout, styles the
 * navigation bar, wires the close, copy and share buttons, pads the bottom and fills in the
 * invitation code from MMKV, all before show is called. The code displayed in the TextView is the
 * only source for both actions, so an empty stored code makes copy do nothing and makes share show
 * an error toast. Sharing sends a webpage card to a WeChat chat with a localized title and
 * description, and the sheet opens fully expanded at its content height.
 */
package com.brilator.xgphone.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.business.share.WeChatShareManager
import com.brilator.xgphone.databinding.DialogInviteFriendsBinding
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.SystemBarUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

/**
 * 邀请好友弹窗
 */
class InviteFriendsDialog(context: Context) : BottomSheetDialog(context) {

    /**
     * Assigned as the first step of init, and every setup method reads it, so that step must stay
     * first.
     */
    private lateinit var binding: DialogInviteFriendsBinding

    /**
     * Runs after the BottomSheetDialog constructor, so window already exists when setupWindow
     * reads it.
     */
    init {
        binding = DialogInviteFriendsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupWindow()
        setupListeners()
        // The bottom padding is 60.5dp minus the navigation bar height, floored at 0. For example,
        // if 60.5dp converts to 182px and the bar is 126px, the padding is 56px, and a bar taller
        // than 182px gives 0.
        setupBottomMargin()
        setupInviteCode()
    }

    private fun setupWindow() {
        window?.apply {
            // 设置导航栏背景色为白色（与弹窗背景一致）
            navigationBarColor = Color.WHITE
        }

        // 在 Android 8.0+ 上设置导航栏为浅色模式（白色背景用深色图标）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The light navigation bar flag requests dark icons that stay visible on the white bar
            // set above. It is ORed in so the existing flags are kept.
            window?.decorView?.let { decorView ->
                decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }

        // 设置弹窗默认高度为内容高度（自适应）
        setOnShowListener {
            // Runs each time the sheet is shown. A Dialog keeps a single show listener, so a
            // caller's own setOnShowListener would replace this setup.
            val bottomSheet = findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.apply {
                setBackgroundColor(Color.TRANSPARENT)
                
                // 确保高度为自适应内容
                val layoutParams = layoutParams
                // Wrap-content height lets the sheet be as tall as its layout instead of the
                // container default.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                setLayoutParams(layoutParams)
                
                // 配置 BottomSheetBehavior，设置默认为内容高度
                val behavior = this@InviteFriendsDialog.behavior
                // With skipCollapsed and fit-to-contents there is no intermediate height, and the
                // automatic peek height leaves the sizing to the content.
                behavior.skipCollapsed = true  // 跳过折叠状态，直接到展开
                behavior.isFitToContents = true  // 适应内容高度
                
                // 设置 peekHeight 为 -1 表示使用内容高度
                behavior.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO

                // 布局完成后将状态设为展开，显示全部内容
                post {
                    // Posted so the state change runs after the sheet has been laid out with its
                    // new height.
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

    /**
     * 设置底部间距，遮挡导航栏背景
     */
    private fun setupBottomMargin() {
        // 获取导航栏高度
        val navigationBarHeight = SystemBarUtils.getNavigationBarHeight(context)

        // 计算需要的底部间距（60.5dp - 导航栏高度，确保最小为0）
        val additionalBottomSpacing = (SystemBarUtils.dp2px(60.5f) - navigationBarHeight).coerceAtLeast(0)

        // 直接给根布局设置 paddingBottom
        binding.root.setPadding(
            binding.root.paddingLeft,
            binding.root.paddingTop,
            binding.root.paddingRight,
            additionalBottomSpacing
        )
    }

    private fun setupListeners() {
        // 关闭按钮
        binding.ivClose.setOnClickListener {
            dismiss()
        }

        // 复制邀请码按钮
        binding.btnCopyCode.setOnClickListener {
            copyInviteCodeToClipboard()
        }

        // 分享按钮
        binding.btnShareApp.setOnClickListener {
            shareApp()
        }
    }

    /**
     * 设置邀请码
     * 从 MMKV 中读取
     */
    private fun setupInviteCode() {
        val invitationCode = MMKVUtils.getUserInvitationCode()
        // Both null and empty leave the field blank, which turns copy into a no-op and makes share
        // stop with a toast.
        if (!invitationCode.isNullOrEmpty()) {
            binding.tvInviteCode.text = invitationCode
        } else {
            binding.tvInviteCode.text = ""
        }
    }

    /**
     * 复制邀请码到剪贴板
     */
    private fun copyInviteCodeToClipboard() {
        // Reads the displayed text rather than MMKV, so it copies exactly what the user sees, and
        // blank text is ignored silently.
        val inviteCode = binding.tvInviteCode.text.toString()
        if (inviteCode.isNotEmpty()) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(
                context.getString(R.string.clipboard_label_invite_code),
                inviteCode
            )
            clipboard.setPrimaryClip(clip)
            Toaster.show(R.string.toast_invite_code_copied)
        }
    }

    /**
     * 分享应用到微信好友
     */
    private fun shareApp() {
        // 获取邀请码
        val invitationCode = binding.tvInviteCode.text.toString()
        // An empty code ends the method here with a toast and no share attempt.
        if (invitationCode.isEmpty()) {
            Toast.makeText(
                context,
                context.getString(R.string.toast_invite_code_empty),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // 构建分享信息
        val title = context.getString(R.string.share_invite_title)
        val description = context.getString(R.string.share_invite_description)

        try {
            // Only exceptions thrown by this call reach the catch below, which reports them with a
            // generic failure toast.
            WeChatShareManager.shareWebpage(
                context = context,
                url = SHARE_DOWNLOAD_URL,
                title = title,
                description = description,
                scene = SendMessageToWX.Req.WXSceneSession // 分享给微信好友
            )
        } catch (e: Exception) {
            // 分享失败时显示错误提示
            Toast.makeText(
                context,
                context.getString(R.string.toast_share_failed),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    companion object {
        /**
         * 邀请好友分享的下载链接
         */
        private const val SHARE_DOWNLOAD_URL = "https://a.app.qq.com/o/simple.jsp?pkgname=com.brilator.xgphone"

        /**
         * 显示邀请好友弹窗
         * @param context 上下文
         * @return InviteFriendsDialog 实例
         */
        fun show(context: Context): InviteFriendsDialog {
            val dialog = InviteFriendsDialog(context)
            dialog.show()
            return dialog
        }
    }
}
