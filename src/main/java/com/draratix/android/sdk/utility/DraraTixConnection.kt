/*
 * Maps the active network's transports to a short label for requests, returning "none" when there
 * is no connectivity service, active network or capabilities.
 */
package com.draratix.android.sdk.utility

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** The kind of network requests go over. */
object DraraTixConnection {
    /** "wifi", "cellular", "ethernet", "other" or "none". */
    @JvmStatic
    fun getConnectionTypeForRequest(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return "none"
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "none"
        // Checked in order, so a network with both Wi-Fi and cellular transports is reported as
        // "wifi".
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }
}
