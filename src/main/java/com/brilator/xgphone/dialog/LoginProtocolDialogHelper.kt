/*
 * Builds and shows the login agreement dialog. createDialogConfig picks the body text and the list
 * of clickable agreement links by ContentType, then packs them into a DialogConfig with fixed
 * colors, sizes and agree/disagree labels. TYPE_1 links three agreements and TYPE_2 links two;
 * both types share the title, styling and buttons. show copies every field of that config onto a
 * CommonHorizontalButtonDialog builder and wires the three callbacks. Each button dismisses the
 * dialog and then calls back, and a link click passes the bare linkName, not the bracketed
 * keyword, to onLinkClick.
 */
package com.brilator.xgphone.dialog

import android.content.Context
import com.brilator.xgphone.R
import com.brilator.xgphone.model.DialogConfig

/**
 * 登录协议弹窗统一配置
 */
object LoginProtocolDialogHelper {
    
    /**
     * 协议弹窗类型
     */
    enum class ContentType {
        /** 类型1：运营商服务协议、用户协议、隐私政策 */
        TYPE_1,
        /** 类型2：用户协议、隐私政策 */
        TYPE_2
    }

    /**
     * 创建统一的协议弹窗配置
     * @param context 上下文
     * @param contentType 内容类型：类型1（完整内容）或 类型2（简化内容）
     * @return DialogConfig 弹窗配置对象
     */
    fun createDialogConfig(
        context: Context,
        contentType: ContentType = ContentType.TYPE_1
    ): DialogConfig {
        // 根据类型获取不同的内容文本
        val contentText = when (contentType) {
            // Both when expressions are exhaustive over ContentType, so adding a new type forces a
            // new branch here and in linkConfigs below.
            ContentType.TYPE_1 -> context.getString(R.string.login_protocol_dialog_content)
            ContentType.TYPE_2 -> context.getString(R.string.login_protocol_dialog_content_2)
        }
        // 根据类型构建不同的链接配置
        val linkConfigs = when (contentType) {
            // Each keyword is the resource string wrapped in 《》, e.g. 用户协议 becomes 《用户协议》, while
            // linkName carries the bare string.
            ContentType.TYPE_1 -> listOf(
                DialogConfig.LinkConfig(
                    keyword = "《${context.getString(R.string.login_protocol_mobile_service)}》",
                    linkName = context.getString(R.string.login_protocol_mobile_service)
                ),
                DialogConfig.LinkConfig(
                    keyword = "《${context.getString(R.string.login_protocol_user)}》",
                    linkName = context.getString(R.string.login_protocol_user)
                ),
                DialogConfig.LinkConfig(
                    keyword = "《${context.getString(R.string.login_protocol_privacy)}》",
                    linkName = context.getString(R.string.login_protocol_privacy)
                )
            )
            // TYPE_2 drops the mobile service entry and keeps the user and privacy links in the
            // same order as TYPE_1.
            ContentType.TYPE_2 -> listOf(
                DialogConfig.LinkConfig(
                    keyword = "《${context.getString(R.string.login_protocol_user)}》",
                    linkName = context.getString(R.string.login_protocol_user)
                ),
                DialogConfig.LinkConfig(
                    keyword = "《${context.getString(R.string.login_protocol_privacy)}》",
                    linkName = context.getString(R.string.login_protocol_privacy)
                )
            )
        }
        // The first twelve arguments are positional, so they must follow DialogConfig's
        // constructor order: title, title color, size 16, line height 22f, centered gravity, an
        // unnamed true, content, content color, size 14, line height 20f, links and link color.
        // The rest are named. Colors are eight-digit ARGB hex strings, and both cancel flags are
        // false.
        return DialogConfig(
            context.getString(R.string.login_protocol_dialog_title),
            "#FF333333",
            16,
            22f,
            android.view.Gravity.CENTER,
            true,
            contentText,
            "#FF333333",
            14,
            20f,
            linkConfigs,
            "#FF0C53FF",
            confirmTextResId = R.string.login_protocol_dialog_agree,
            confirmColor = "#FF0C53FF",
            cancelTextResId = R.string.login_protocol_dialog_disagree,
            cancelColor = "#FF666666",
            cancelable = false,
            canceledOnTouchOutside = false
        )
    }

    /**
     * 显示统一的协议弹窗
     * @param context 上下文
     * @param contentType 内容类型：类型1（完整内容）或 类型2（简化内容）
     * @param onAgree 同意按钮回调
     * @param onDisagree 不同意按钮回调
     * @param onLinkClick 链接点击回调，传入链接名称
     * @return CommonHorizontalButtonDialog 弹窗对象
     */
    fun show(
        context: Context,
        contentType: ContentType = ContentType.TYPE_1,
        onAgree: () -> Unit,
        onDisagree: () -> Unit,
        onLinkClick: (String) -> Unit
    ): CommonHorizontalButtonDialog {
        // The config is rebuilt on every call, so all strings resolve through the context passed
        // in here.
        val config = createDialogConfig(context, contentType)
        // Each config field is copied by its own setter, so a field added to DialogConfig reaches
        // the dialog only if a matching setter call is added to this chain.
        return CommonHorizontalButtonDialog.Builder(context)
            .setTitle(config.title)
            .setTitleColor(config.titleColor)
            .setTitleSize(config.titleSize)
            .setTitleLineHeight(config.titleLineHeight)
            .setTitleGravity(config.titleGravity)
            .setContent(config.content)
            .setContentColor(config.contentColor)
            .setContentSize(config.contentSize)
            .setContentLineHeight(config.contentLineHeight)
            .setLinkConfigs(config.linkConfigs)
            .setLinkColor(config.linkColor)
            .setConfirmTextResId(config.confirmTextResId)
            .setConfirmColor(config.confirmColor)
            .setCancelTextResId(config.cancelTextResId)
            .setCancelColor(config.cancelColor)
            .setCancelable(config.cancelable)
            .setCanceledOnTouchOutside(config.canceledOnTouchOutside)
            .setOnConfirmClickListener { dialog ->
                dialog.dismiss()
                // The dialog is dismissed before onAgree runs, so the callback can open another
                // screen without this dialog still showing on top.
                onAgree()
            }
            .setOnCancelClickListener { dialog ->
                dialog.dismiss()
                // Disagree follows the same dismiss-then-callback order, while the link listener
                // below does not dismiss, so it only forwards the name.
                onDisagree()
            }
            .setOnLinkClickListener { linkName ->
                onLinkClick(linkName)
            }
            .show()
    }
}
