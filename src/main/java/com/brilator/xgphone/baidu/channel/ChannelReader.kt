/*
 * Reads a channel string from the installed APK file found through applicationInfo.sourceDir. It
 * first looks in the jar manifest's main section for an attribute named META-INF/channel and
 * returns a non-empty value unchanged. When the manifest or the attribute is missing or empty, it
 * falls back to the ID-value pairs that PayloadReader extracts from the end of the file. A
 * matching pair's bytes are decoded as UTF-8 and returned whole or, when a key is given, searched
 * as an a=b&c=d style string. Exceptions are logged and turned into null instead of being thrown.
 */
package com.brilator.xgphone.baidu.channel

import android.content.Context
import android.util.Log
import java.util.jar.JarFile

// 百度
object ChannelReader {

    private const val TAG = "ChannelReader"

    // 百度渠道包专用签名ID
    const val BAIDU_SIGNATURE_ID = 1896449981

    // Signature Block数据
    data class SignatureBlock(val signatureId: Int, val data: ByteArray) {

        /**
         * A data class would compare the ByteArray by reference, so this override compares its
         * contents: two blocks are equal when the IDs match and the bytes are the same.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as SignatureBlock
            return signatureId == other.signatureId && data.contentEquals(other.data)
        }

        override fun hashCode(): Int {
            // Matches equals. For example, ID 2 with an empty array gives 2 * 31 + 1 = 63, since
            // contentHashCode of an empty array is 1.
            return signatureId * 31 + data.contentHashCode()
        }
    }

    /**
     * 获取渠道信息，默认获取META-INF/channel里配置的信息<br></br>
     * 如果需要按键取值，使用getRaw(Context, Int, String)方法
     *
     * @param context Context
     * @param signatureId 渠道ID
     * @return 渠道值
     */
    fun getRaw(
        context: Context,
        signatureId: Int
    ): String? {
        // The empty key makes a signature-block result come back as the whole decoded block.
        return getRaw(context, signatureId, "")
    }

    /**
     * 获取渠道信息
     *
     * @param context Context
     * @param signatureId 渠道ID
     * @param channelKey  渠道值所在的键，为空时返回整段数据
     * @return 渠道值
     */
    fun getRaw(
        context: Context,
        signatureId: Int,
        channelKey: String
    ): String? {
        try {
            // 1、获取Apk路径
            val path = getCurrentAppPath(context) ?: return null

            return readChannelFromApk(path, signatureId, channelKey)
        } catch (e: Exception) {
            Log.e(TAG, "getRaw exception:", e)
            return null
        }
    }

    private fun getCurrentAppPath(context: Context): String? {
        val applicationInfo = context.applicationInfo
        return applicationInfo?.sourceDir
    }


    /**
     * 从APK中读取渠道值
     * @param apkPath apk路径
     * @param id      渠道ID
     * @return 渠道
     */
    private fun readChannelFromApk(
        apkPath: String,
        id: Int,
        channelKey: String
    ): String? {
        return try {
            // use closes the JarFile even when the inline lambda returns early from
            // readChannelFromApk.
            JarFile(apkPath).use { jarFile ->
                // 2、获取META-INF/channel文件
                val mf = jarFile.manifest
                    ?: return readSignatureBlock(apkPath, id, channelKey)

                val attrs = mf.mainAttributes
                // A value found here is returned without applying channelKey; only the
                // signature-block fallback uses the key.
                val channel = runCatching { attrs.getValue("META-INF/channel") }.getOrNull()
                if (channel != null && channel.isNotEmpty()) {
                    return channel
                } else {
                    return readSignatureBlock(apkPath, id, channelKey)
                }
            }
        } catch (ex: Exception) {
            Log.e(TAG, "readChannelFromApk exception:", ex)
            null
        }
    }

    /**
     * 从Signature Block中读取渠道
     * @param apkPath apk路径
     * @param id      渠道ID
     * @return 渠道
     */
    private fun readSignatureBlock(
        apkPath: String,
        id: Int,
        channelKey: String
    ): String? {
        try {
            // 3、获取Signature Block数据
            val apkSignatureBlocks = PayloadReader.getSignatureBlocks(apkPath) ?: return null

            // Only the first block whose ID equals id is used; later blocks with the same ID are
            // ignored.
            for (apkSignatureBlock in apkSignatureBlocks) {
                if (apkSignatureBlock.signatureId == id) {
                    // 4、获取渠道值
                    val channel = String(apkSignatureBlock.data, Charsets.UTF_8)
                    if (channelKey.isEmpty()) {
                        return channel
                    } else {
                        return getValueByKey(channel, channelKey)
                    }
                }
            }
            return null
        } catch (ex: Exception) {
            Log.e("ChannelReader", "readSignatureBlock exception:", ex)
            return null
        }
    }

    /*
     * 1.先根据&分割 2.再根据=分割
     * 例：a=b&c=d，key 为 c 时返回 d
    */
    private fun getValueByKey(
        content: String,
        key: String
    ): String? {
        // Empty content or an empty key gives null.
        if (content.isEmpty() || key.isEmpty()) {
            return null
        } else {
            val attrs = content.split("&")
            for (s in attrs) {
                // Pairs that do not split into exactly two parts are skipped, so "a=b=c" never
                // matches, while "k=" matches key k and returns an empty string; with duplicate
                // keys the first one wins.
                val value = s.split("=")
                if (value.size == 2 && key == value[0]) {
                    return value[1]
                }
            }
            return null
        }
    }
}
