/*
 * Sends text and webpage-card share requests to WeChat through the OpenSDK, using one process-wide
 * singleton. Each share call first runs init, which creates and registers the single IWXAPI
 * instance. If that instance is missing or WeChat is not installed, the call shows a toast and
 * returns false. The webpage path also builds a thumbnail from the caller's bitmap or a copy of
 * the launcher icon. It scales it to 150x150, compresses it as JPEG toward 32 KB and recycles only
 * the bitmaps it created itself. Both paths return true only when sendReq reports true.
 */
package com.brilator.xgphone.business.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.utils.LogUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.ByteArrayOutputStream

/**
 * 微信分享管理器
 * 单例工具类，管理微信 OpenSDK 的实例与分享逻辑
 */
object WeChatShareManager {
    private const val TAG = "WeChatShareManager"
    private const val WX_APP_ID = "YOUR_WECHAT_APP_ID"

    /**
     * Shared by all calls. It stays null until init runs and is never cleared, so later init calls
     * keep the first instance.
     */
    private var iwxapi: IWXAPI? = null

    /**
     * 初始化微信 SDK
     * @param context 上下文
     */
    fun init(context: Context) {
        // Only the first call creates the API, so the context of the first caller is the one
        // handed to the SDK.
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true)
            iwxapi?.registerApp(WX_APP_ID)
        }
    }

    /**
     * 分享纯文本
     * @param context 上下文
     * @param text 分享文本内容
     * @param scene 场景 SendMessageToWX.Req.WXSceneSession(好友) 或 SendMessageToWX.Req.WXSceneTimeline(朋友圈)
     * @return 是否成功拉起微信
     */
    fun shareText(context: Context, text: String, scene: Int = SendMessageToWX.Req.WXSceneSession): Boolean {
        // Calling init here lets a share work even if the manager was never initialised
        // beforehand.
        init(context)
        LogUtils.d(TAG, "开始分享到微信(纯文本): \nText: $text \nScene: $scene")
        val api = iwxapi
        if (api == null || !api.isWXAppInstalled) {
            Toaster.show(R.string.toast_wechat_not_installed)
            LogUtils.w(TAG, "分享失败: 未安装微信")
            return false
        }

        val textObj = WXTextObject()
        textObj.text = text

        val msg = WXMediaMessage(textObj)
        // The same text is also used as the message description.
        msg.description = text

        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("text")
        req.message = msg
        req.scene = scene
        
        val success = iwxapi?.sendReq(req)
        LogUtils.d(TAG, "微信 sendReq(Text) 结果: $success")
        return success == true
    }

    /**
     * 分享网页卡片
     * @param context 上下文
     * @param url 分享链接
     * @param title 标题
     * @param description 描述
     * @param thumb 图标/缩略图 Bitmap，如果为 null 则使用应用图标
     * @param scene 场景 SendMessageToWX.Req.WXSceneSession(好友) 或 SendMessageToWX.Req.WXSceneTimeline(朋友圈)
     * @return 是否成功拉起微信
     */
    fun shareWebpage(
        context: Context,
        url: String,
        title: String,
        description: String,
        thumb: Bitmap? = null,
        scene: Int = SendMessageToWX.Req.WXSceneSession
    ): Boolean {
        init(context)
        LogUtils.d(TAG, "开始分享到微信(网页): \nURL: $url \nTitle: $title")
        val api = iwxapi
        if (api == null || !api.isWXAppInstalled) {
            Toaster.show(R.string.toast_wechat_not_installed)
            return false
        }

        val webPage = WXWebpageObject()
        webPage.webpageUrl = url

        val msg = WXMediaMessage(webPage)
        msg.title = title
        msg.description = description

        // With no bitmap from the caller, the launcher icon is used. If that also fails, the
        // message is sent without thumbData.
        val finalThumb = thumb ?: getAppIconBitmap(context)
        if (finalThumb != null) {
            val thumbBmp = extractThumb(finalThumb, 150, 150)
            msg.thumbData = bmpToByteArray(thumbBmp, 32)
            LogUtils.d(TAG, "缩略图处理完成，最终大小: ${msg.thumbData.size} bytes")
            // createScaledBitmap can return the source itself when it already has the target size,
            // so the scaled bitmap is recycled only when it is a separate object.
            if (thumbBmp != finalThumb) thumbBmp.recycle()
            // The icon bitmap was created in this class, so it is recycled here. A bitmap supplied
            // by the caller is left for its owner.
            if (thumb == null) finalThumb.recycle()
        } else {
            LogUtils.w(TAG, "获取分享缩略图失败，将不设置 thumbData")
        }

        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg
        req.scene = scene

        val success = iwxapi?.sendReq(req)
        LogUtils.d(TAG, "微信 sendReq(Webpage) 结果: $success")
        return success == true
    }

    private fun buildTransaction(type: String?): String {
        // The type "webpage" gives "webpage" followed by the current time in milliseconds. A null
        // type gives the bare timestamp.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    private fun getAppIconBitmap(context: Context): Bitmap? {
        return try {
            // A missing drawable and any exception both yield null, which shareWebpage treats as
            // having no thumbnail.
            val drawable = ContextCompat.getDrawable(context, R.mipmap.ic_launcher_shared) ?: return null
            drawableToBitmap(drawable)
        } catch (e: Exception) {
            LogUtils.e(TAG, "获取应用图标失败", e)
            null
        }
    }

    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) {
            // A copy is returned so that shareWebpage can recycle it without touching the bitmap
            // held by the drawable. A null config falls back to ARGB_8888.
            return drawable.bitmap.copy(drawable.bitmap.config ?: Bitmap.Config.ARGB_8888, false)
        }
        // Drawables without an intrinsic size report zero or a negative value, so 150 px is used
        // instead.
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 150
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 150
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    private fun extractThumb(bmp: Bitmap, width: Int, height: Int): Bitmap {
        return Bitmap.createScaledBitmap(bmp, width, height, true)
    }

    /**
     * Quality starts at 100 and drops by 8 while the JPEG exceeds maxKB*1024 bytes (32768 for 32),
     * giving 100, 92, ..., 12, 4. The loop stops after quality 4, so the result can still be over
     * the limit.
     */
    private fun bmpToByteArray(bmp: Bitmap, maxKB: Int): ByteArray {
        var options = 100
        val baos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos)
        while (baos.toByteArray().size > maxKB * 1024 && options > 5) {
            // Resetting makes each attempt replace the previous bytes instead of appending to
            // them.
            baos.reset()
            options -= 8
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos)
        }
        return baos.toByteArray()
    }
}
