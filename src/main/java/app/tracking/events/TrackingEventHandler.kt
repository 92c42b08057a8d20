/*
 * Builds per-event URL lists from a VAST ad once, at construction, and then fires the matching
 * URLs on each playback callback. trackUrls must run on the main thread. It skips URLs that fail
 * URLUtil.isValidUrl and launches one coroutine per remaining URL on the IO dispatcher under a
 * supervisor job, so a failing request does not cancel its siblings. onPause and onMute send
 * nothing.
 */
package app.tracking.events

import android.webkit.URLUtil
import app.model.vast.VastAd
import app.timing.AdEventListener
import app.vast.VastTrackingRequest
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.utility.DraraTixLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Sends the VAST ad's tracking URLs for each playback event.
 */
internal class TrackingEventHandler(
    vastAd: VastAd,
    internal val networkController: NetworkController,
    private val threadAssert: ThreadAssert
) : AdEventListener, CoroutineScope {

    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    // progress URLs keyed by their offset in seconds
    private val progressUrls = vastAd.linear.trackingEvents
        .filter { it.event == "progress" && it.url.isNotBlank() }
        .groupBy(
            { it.offset / 1000 },
            { it.url }
        )

    /**
     * Impression URLs are not filtered for blanks here; trackUrls drops any that are not valid
     * URLs.
     */
    private val impressionUrls = vastAd.impressions.map { it.url }

    /**
     * Keys are event names such as start, midpoint or close, and an event listed several times
     * fires all of its URLs.
     */
    private val eventUrls = vastAd.linear.trackingEvents
        .filter { it.event != "progress" && it.url.isNotBlank() }
        .groupBy(
            { it.event },
            { it.url }
        )

    /**
     * These are only the viewable impressions whose state is ViewUndetermined; onVideoEnd sends
     * them.
     */
    private val viewabilityUrls = vastAd.viewableImpressions.filter { it.state == "ViewUndetermined" }.map { it.url }

    /**
     * Every viewable impression is grouped by its state, and onViewable and onNotViewable read the
     * Viewable and NotViewable groups.
     */
    private val viewabilityStateUrls = vastAd.viewableImpressions
        .groupBy({ it.state }, { it.url })

    fun trackUrls(urls: List<String>) {
        threadAssert.runningOnMainThread()
        for (url in urls) {
            if (URLUtil.isValidUrl(url)) {
                DraraTixLog.d("Sending tracking to $url")
                // The launch returns at once, so the main thread never waits on a request.
                launch(block = VastTrackingRequest(this, url))
            }
        }
    }

    override fun onStart() {
        eventUrls["start"]?.let { trackUrls(it) }
    }

    override fun onPause() {
    }

    override fun onNotViewable() {
        viewabilityStateUrls["NotViewable"]?.let { trackUrls(it) }
    }

    override fun onVideoEnd() {
        trackUrls(viewabilityUrls)
    }

    override fun onSkip() {
        eventUrls["skip"]?.let { trackUrls(it) }
    }

    override fun onFirstQuartile() {
        eventUrls["firstQuartile"]?.let { trackUrls(it) }
    }

    override fun onThirdQuartile() {
        eventUrls["thirdQuartile"]?.let { trackUrls(it) }
    }

    override fun onCreativeView() {
        eventUrls["creativeView"]?.let { trackUrls(it) }
    }

    override fun onImpression() {
        trackUrls(impressionUrls)
    }

    override fun onComplete() {
        eventUrls["complete"]?.let { trackUrls(it) }
    }

    override fun onMidpoint() {
        eventUrls["midpoint"]?.let { trackUrls(it) }
    }

    override fun onMute() {
    }

    override fun onClose() {
        // Both the close and closeLinear lists are sent, close first.
        eventUrls["close"]?.let { trackUrls(it) }
        eventUrls["closeLinear"]?.let { trackUrls(it) }
    }

    override fun onViewable() {
        viewabilityStateUrls["Viewable"]?.let { trackUrls(it) }
    }

    override fun onProgress(offset: Long) {
        // Progress keys are whole seconds (offset / 1000, truncated), so offsets of 5000 and 5400
        // both sit under 5 and fire together when onProgress(5) arrives. An offset with no entry
        // sends nothing.
        progressUrls[offset]?.let { trackUrls(it) }
    }
}
