/*
 * Runs two independent main-thread timers for a preloaded ad, page-ready and hold, as delayed
 * messages on this handler, told apart by their what codes. Starting either timer first removes
 * its pending message, so only the latest start counts. When a message arrives, the weakly held
 * listener is told which timeout expired. If the listener has been collected, nothing happens.
 */
package app.preload2

import android.os.Handler
import android.os.Message
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.utility.DraraTixLog
import java.lang.ref.WeakReference

/**
 * Handler class to manage timeout on loading and holding of preloaded MRAID ads.
 */
internal class PreloadTimeoutHandler(private val threadAssert: ThreadAssert) : Handler() {

    /**
     * Must be set before any timer message arrives, because handleMessage dereferences it without
     * a null check.
     */
    var listener: WeakReference<TimeoutListener>? = null
    private val pageReadyTimeoutWhat = 1
    private val holdTimeoutWhat = 2
    var holdStartTime: Long = 0L
    var holdDurationMillis: Long = 0L

    /**
     * Starts hold timeout for preloaded MRAID.
     */
    fun startHoldTimer(durationSeconds: Int) {
        threadAssert.runningOnMainThread()
        DraraTixLog.d("startHoldTimerForPreloadedMraid: $durationSeconds")
        // clear any hold timeout still pending
        threadAssert.runningOnMainThread()
        DraraTixLog.d("finishHoldTimeoutForPreloadedMraid")
        removeMessages(holdTimeoutWhat)
        // Seconds are converted to milliseconds as a Long. For example, 30 becomes 30000.
        val durationMillis = durationSeconds * 1000L
        sendEmptyMessageDelayed(holdTimeoutWhat, durationMillis)
        // The duration and start time stay readable after this call, and nothing in this class
        // resets them when the hold timeout fires.
        holdDurationMillis = durationMillis
        holdStartTime = System.currentTimeMillis()
    }

    fun finishPageReadyTimeout() {
        threadAssert.runningOnMainThread()
        DraraTixLog.d("finishPageReadyTimeoutForPreloadedMraid")
        removeMessages(pageReadyTimeoutWhat)
    }

    fun startPageReadyTimer(timeoutMillis: Int) {
        threadAssert.runningOnMainThread()
        DraraTixLog.d("startPageReadyTimerForPreloadedMraid: $timeoutMillis")
        // Cancels any pending page-ready message, so a restart replaces the timeout instead of
        // adding a second one.
        finishPageReadyTimeout()
        sendEmptyMessageDelayed(pageReadyTimeoutWhat, timeoutMillis.toLong())
    }

    override fun handleMessage(msg: Message) {
        threadAssert.runningOnMainThread()
        DraraTixLog.d("handleMessage ${msg.what}")
        if (msg.what == pageReadyTimeoutWhat) {
            DraraTixLog.d("MRAID load timeout")
            listener!!.get()?.onPageReadyTimeout()
        } else if (msg.what == holdTimeoutWhat) {
            DraraTixLog.d("MRAID hold timeout")
            listener!!.get()?.onHoldTimeout()
        }
    }

    interface TimeoutListener {
        fun onHoldTimeout()
        fun onPageReadyTimeout()
    }
}
