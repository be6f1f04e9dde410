/*
 * Pulls the bd_vid and bd_paid values out of the raw channel block that ChannelReader returns for
 * BAIDU_SIGNATURE_ID. Each public getter fetches the raw string, returns null when it is null or
 * empty, and hands it to a private parser. The parser strips quote and hash characters,
 * Base64-decodes the rest and reads one key from the resulting JSON. Exceptions in the getters are
 * logged and turned into null.
 */
package com.brilator.xgphone.utils

import android.content.Context
import android.util.Base64
import com.brilator.xgphone.baidu.channel.ChannelReader
import org.json.JSONObject

/**
 * Reads bd_vid / bd_paid from the Base64-JSON channel block stored under [SIGNATURE_ID].
 */
object BdVidReader {

    private const val SIGNATURE_ID = ChannelReader.BAIDU_SIGNATURE_ID

    fun getBdVid(context: Context): String? = try {
        val raw = ChannelReader.getRaw(context, SIGNATURE_ID)
        if (raw.isNullOrEmpty()) null else parseBdVidFromRaw(raw)
    } catch (e: Exception) {
        LogUtils.e("BdVidReader", "getBdVid failed", e)
        null
    }

    fun getBdPaid(context: Context): String? = try {
        val raw = ChannelReader.getRaw(context, SIGNATURE_ID)
        if (raw.isNullOrEmpty()) null else parseBdPaidFromRaw(raw)
    } catch (e: Exception) {
        LogUtils.e("BdVidReader", "getBdPaid failed", e)
        null
    }

    private fun parseBdVidFromRaw(raw: String): String? = try {
        val cleanRaw = raw.replace("\"", "").replace("#", "")
        var decoded: ByteArray? = null
        var fallback: String? = null
        try {
            // Bad Base64 input throws here and is handled by the inner catch, not the outer one.
            decoded = Base64.decode(cleanRaw, Base64.DEFAULT)
        } catch (e: Exception) {
            // Not Base64: use the cleaned raw value itself
            fallback = if (cleanRaw.isNotEmpty() && cleanRaw.length > 10) cleanRaw else null
        }
        if (decoded != null) {
            val jsonStr = String(decoded, Charsets.UTF_8)
            val json = JSONObject(jsonStr)
            // optString returns an empty string for a missing key, so an absent or empty bd_vid
            // becomes null.
            val bdVid = json.optString("bd_vid")
            if (bdVid.isNotEmpty()) bdVid else null
        } else fallback
    } catch (e: Exception) {
        // Reached when decoding succeeded but the bytes are not a JSON object; the uncleaned raw
        // value is returned if it has more than 10 characters.
        if (raw.isNotEmpty() && raw.length > 10) raw else null
    }

    /**
     * There is no fallback here: any decode or JSON failure, or a missing bd_paid, yields null.
     */
    private fun parseBdPaidFromRaw(raw: String): String? = try {
        val cleanRaw = raw.replace("\"", "").replace("#", "")
        val decoded = Base64.decode(cleanRaw, Base64.DEFAULT)
        val jsonStr = String(decoded, Charsets.UTF_8)
        val json = JSONObject(jsonStr)
        val bdPaid = json.optString("bd_paid")
        if (bdPaid.isNotEmpty()) bdPaid else null
    } catch (e: Exception) {
        null
    }
}
