/*
 * Gathers device, app and locale descriptors from Android APIs and manages a device identifier.
 * Most getters read system values directly and return fixed fallbacks when a value is missing. The
 * device id is written only through refreshOaid, which asks the OAID library asynchronously and
 * falls back to ANDROID_ID; getDeviceId reads whatever MMKVUtils holds under KEY_DEVICE_ID, so a
 * read before any refresh has finished returns an empty string.
 */
package com.brilator.xgphone.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.IGetter
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale
import java.util.Random

object DeviceUtils {
    /**
     * Shared key: refreshOaid and fallbackToAndroidId write the id under it, and getDeviceId reads
     * it back.
     */
    private const val KEY_DEVICE_ID = "app_device_id"

    /**
     * versionName can be null, so "1.0.0" is returned both in that case and when the package
     * lookup throws.
     */
    fun getAppVersion(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
                ?: "1.0.0"
        } catch (_: PackageManager.NameNotFoundException) {
            "1.0.0"
        }
    }

    fun getSystemVersion(): String = Build.VERSION.RELEASE

    fun getSystemName(): String = "Android"

    fun getSystemModel(): String = Build.MODEL ?: "Unknown"

    fun getDeviceIp(): String {
        return try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in interfaces) {
                val addrs = Collections.list(intf.inetAddresses)
                for (addr in addrs) {
                    if (!addr.isLoopbackAddress) {
                        // An address with no textual form is skipped rather than ending the
                        // search.
                        val hostAddress = addr.hostAddress ?: continue
                        // Skip IPv6 addresses
                        if (!hostAddress.contains(":")) {

                            return hostAddress
                        }
                    }
                }
            }
            ""
        } catch (_: Exception) {
            ""
        }
    }


    /**
     * nextInt(1_000_000) yields 0..999999, and %06d zero-pads the result, so 42 becomes "000042".
     */
    fun generateNonce(): String {
        val random = Random()
        return String.format("%06d", random.nextInt(1_000_000))
    }

    /**
     * Unix time in seconds; integer division truncates, so 1700000000999 ms becomes 1700000000.
     */
    fun getCurrentTimestamp(): Long = System.currentTimeMillis() / 1000



    fun getDeviceBrand(): String {
        return Build.BRAND.lowercase()
    }

    fun getDeviceModel(): String {
        return Build.MODEL ?: "Unknown"
    }

    /**
     * Builds a lowercased "language_country" string: en_US becomes "en_us" and then "en", zh_CN
     * becomes "zh", and zh_TW stays "zh_tw". A locale with no country gives a trailing underscore,
     * such as "fr_".
     */
    fun getSystemLanguage(): String {
        val locale = Locale.getDefault()
        val rawLang = "${locale.language}_${locale.country}".lowercase()
        return normalizeLanguage(rawLang)
    }

    /**
     * Every English variant collapses to "en", but only the exact value "zh_cn" is shortened; all
     * other values pass through unchanged.
     */
    private fun normalizeLanguage(rawLang: String): String {
        return when {
            rawLang.startsWith("en") -> "en"
            rawLang == "zh_cn" -> "zh"
            else -> rawLang
        }
    }

    fun getChannel(): String {
        return "yyb"
    }

    fun getDeviceId(): String = MMKVUtils.getString(KEY_DEVICE_ID, "")


    /** Stores the OAID as device id, falling back to ANDROID_ID when it is unavailable. */
    fun refreshOaid(context: Context) {
        // The result arrives through a callback, so the stored id may not be available yet when
        // this method returns.
        DeviceID.getOAID(context, object : IGetter {
            override fun onOAIDGetComplete(oaid: String) {
                if (oaid.isEmpty()) {
                    fallbackToAndroidId(context)
                } else {
                    MMKVUtils.putString(KEY_DEVICE_ID, oaid)
                }
            }

            override fun onOAIDGetError(error: Exception) {
                fallbackToAndroidId(context)
            }
        })
    }

    private fun fallbackToAndroidId(context: Context) {
        val androidId = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        // A null or empty ANDROID_ID writes nothing, which leaves any earlier stored value in
        // place.
        if (!androidId.isNullOrEmpty()) {
            MMKVUtils.putString(KEY_DEVICE_ID, androidId)
        }
    }
}
