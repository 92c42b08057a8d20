package com.draratix.android.sdk.network

/** Settings of one request; [timeout] in milliseconds applies to connecting and to reading. */
data class ConnectionConfiguration(val timeout: Int = 30_000)
