package app.network

import android.content.Context

/** Watches the device's network connection for an ad screen. */
interface NetworkConnectionMonitor

/** The monitor for devices below API 24. */
class LegacyNetworkConnectionMonitor(val context: Context) : NetworkConnectionMonitor

/** The monitor for API 24 and up. */
class NetworkConnectionMonitorApi24(val context: Context) : NetworkConnectionMonitor
