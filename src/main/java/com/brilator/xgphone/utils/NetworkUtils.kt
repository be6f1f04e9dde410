/*
 * Wraps ConnectivityManager for a one-off check of whether the active network reports internet
 * capability, and for a register/unregister pair that reports when such a network becomes
 * available. Each entry point gets ConnectivityManager from the given Context and turns a null
 * context, a missing service or any thrown Throwable into false, null or a no-op. The callback
 * returned by registration is the handle that must later be passed to unregisterNetworkCallback; a
 * null return means nothing was registered.
 */
package com.brilator.xgphone.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

/**
 * 网络相关工具类
 */
object NetworkUtils {

    /**
     * 判断设备当前是否具有可用的互联网连接。
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        if (context == null) return false

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false

        return try {
            // With no active network the device is treated as offline.
            val network = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
            // Only the INTERNET capability is checked, not VALIDATED, so a network that declares
            // internet access but has not passed the system's connectivity check still counts as
            // available.
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * 注册一个网络回调，当互联网可用时触发传入的回调。
     * 调用方需要负责通过 [unregisterNetworkCallback] 取消注册。
     */
    fun registerNetworkAvailableCallback(
        context: Context?,
        onAvailable: () -> Unit
    ): ConnectivityManager.NetworkCallback? {
        if (context == null) return null

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return null

        return try {
            // Below API 24 nothing is registered and null is returned, the same value as a
            // failure, so callers cannot tell the two cases apart.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val request = NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build()

                object : ConnectivityManager.NetworkCallback() {
                    // The system may call this more than once, for example once per matching
                    // network, so the passed lambda should tolerate repeated calls.
                    override fun onAvailable(network: Network) {
                        try {
                            onAvailable.invoke()
                        } catch (_: Throwable) {
                            // ignore callback exceptions
                        }
                    }
                }.also {
                    // If registration throws, the catch below returns null and this callback
                    // object is dropped unregistered.
                    connectivityManager.registerNetworkCallback(request, it)
                }
            } else {
                null
            }
        } catch (_: Throwable) {
            null
        }
    }

    fun unregisterNetworkCallback(
        context: Context?,
        callback: ConnectivityManager.NetworkCallback?
    ) {
        // A null callback, as returned by a failed or pre-API-24 registration, makes this a no-op.
        if (context == null || callback == null) return
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return
        try {
            // Unregistering a callback that was never registered, or was already unregistered,
            // throws in the platform, and that exception is swallowed here.
            connectivityManager.unregisterNetworkCallback(callback)
        } catch (_: Throwable) {
            // ignore
        }
    }
}
