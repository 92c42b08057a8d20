package app.timing

import ads.timing.TimingEvent
import app.clock2.ElapsedTimer
import app.events.EventController
import com.draratix.android.sdk.utility.DraraTixLog
import org.json.JSONObject

/**
 * TimingEvent implementation for web page timing.
 *
 * @property url url of the web page, used for event logging
 * @property pageLoadForegroundTimer timer for tracking foreground page load time
 * @property pageLoadBackgroundTimer timer for tracking background page load time
 * @property timeOnPageForegroundTimer timer for tracking foreground total time on page
 * @property timeOnPageBackgroundTimer timer for tracking background total time on page
 * @property eventController used to send timing event
 */
internal class PageTimingEvent(
    private val url: String,
    private val pageLoadForegroundTimer: ElapsedTimer,
    private val pageLoadBackgroundTimer: ElapsedTimer,
    private val timeOnPageForegroundTimer: ElapsedTimer,
    private val timeOnPageBackgroundTimer: ElapsedTimer,
    private val eventController: EventController
) : TimingEvent {

    /**
     * Shared mutable payload. Each build overwrites the timing entries, so later calls see current
     * timer values.
     */
    private var eventProperties = mutableMapOf<String, Any>(
        "reason" to "loaded"
    )

    var pageLoadTimingActive = false
    var timeOnPageTimingActive = false

    /**
     * Divides each elapsed time by 1000.0, e.g. 1500 becomes 1.5. Returns the same map it fills,
     * not a copy.
     */
    private fun buildTimingProperties(): MutableMap<String, Any> {
        eventProperties["page_load_time"] = mapOf(
            "foreground" to pageLoadForegroundTimer.getElapsedTime() / 1000.0,
            "background" to pageLoadBackgroundTimer.getElapsedTime() / 1000.0
        )
        eventProperties["time_on_page"] = mapOf(
            "foreground" to timeOnPageForegroundTimer.getElapsedTime() / 1000.0,
            "background" to timeOnPageBackgroundTimer.getElapsedTime() / 1000.0
        )
        return eventProperties
    }

    override fun finishTiming(trigger: TimingEvent.Trigger) {
        // The guard lets only the first trigger set the reason and pause the page-load timers. The
        // time-on-page timers are not touched.
        if (pageLoadTimingActive) {
            pageLoadTimingActive = false
            // The reason stays "loaded" until a trigger overwrites it.
            buildTimingProperties()["reason"] = trigger.reason
            pageLoadBackgroundTimer.pause()
            pageLoadForegroundTimer.pause()
        }
    }

    override fun sendTimingEvent() {
        DraraTixLog.d(JSONObject(buildTimingProperties()).toString())
        // The payload is rebuilt here, so the sent times are read after the logged ones.
        eventController.sendWebTrafficTimeSpent(url, JSONObject(buildTimingProperties()))
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // Only timers of an active phase are switched; inactive phases are left untouched.
        if (pageLoadTimingActive) {
            switchTimers(visible, pageLoadForegroundTimer, pageLoadBackgroundTimer)
        }
        if (timeOnPageTimingActive) {
            switchTimers(visible, timeOnPageForegroundTimer, timeOnPageBackgroundTimer)
        }
    }

    /**
     * Starts and stops the provided timers depending on the activity visibility
     *
     * @param visible activity visibility
     * @param foreground the timer stopped when visible == false
     * @param background the timer stopped when visible == true
     */
    private fun switchTimers(visible: Boolean, foreground: ElapsedTimer, background: ElapsedTimer) {
        if (!visible) {
            foreground.pause()
            background.start()
        } else {
            foreground.start()
            background.pause()
        }
    }
}
