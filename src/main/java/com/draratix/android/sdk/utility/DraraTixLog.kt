package com.draratix.android.sdk.utility

import android.content.Context
import android.util.Log
import org.json.JSONArray

/**
 * The SDK's logger: writes to the Android log under one tag while enabled, and keeps the last
 * messages so that error reports can carry them.
 */
object DraraTixLog {
    private const val TAG = "DraraTix"
    private const val MAX_KEPT = 50
    private const val MAX_LINE = 4000

    @Volatile
    private var enabled = true
    private val kept = ArrayDeque<String>()

    @JvmStatic
    fun setAllLoggingEnabled(context: Context, enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun v(message: String) = log(Log.VERBOSE, message, null)

    @JvmStatic
    fun d(message: String) = log(Log.DEBUG, message, null)

    @JvmStatic
    fun i(message: String) = log(Log.INFO, message, null)

    @JvmStatic
    fun w(message: String) = log(Log.WARN, message, null)

    @JvmStatic
    fun e(message: String) = log(Log.ERROR, message, null)

    @JvmStatic
    fun e(message: String, throwable: Throwable?) = log(Log.ERROR, message, throwable)

    @JvmStatic
    fun e(throwable: Throwable) = log(Log.ERROR, throwable.message ?: throwable.toString(), throwable)

    /** Logs a message longer than one log line in pieces. */
    @JvmStatic
    fun longDebugLog(tag: String, message: String) {
        var start = 0
        while (start < message.length) {
            val end = minOf(message.length, start + MAX_LINE)
            d("$tag: ${message.substring(start, end)}")
            start = end
        }
    }

    /** The last messages logged, oldest first. */
    @JvmStatic
    fun getLoggedMessages(): JSONArray = synchronized(kept) { JSONArray(kept.toList()) }

    private fun log(priority: Int, message: String, throwable: Throwable?) {
        synchronized(kept) {
            kept.addLast(message)
            if (kept.size > MAX_KEPT) kept.removeFirst()
        }
        if (!enabled) return
        if (throwable != null) {
            Log.println(priority, TAG, message + '\n' + Log.getStackTraceString(throwable))
        } else {
            Log.println(priority, TAG, message)
        }
    }
}
