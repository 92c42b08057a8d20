/*
 * Decides at random, for each progress update, whether to forward the playback offset to the event
 * controller as a duration update, together with the viewing token and id. Only onProgress does
 * anything; every other callback is a no-op. The chance comes from cachedScale when that is
 * non-negative; otherwise it comes from sampleRate, where -1 means a default of about one in five.
 */
package app.tracking.events

import app.events.EventController
import app.imagecache.cachedScale
import app.timing.AdEventListener
import com.draratix.android.sdk.assert_.ThreadAssert
import java.util.Random

/**
 * Reports playback progress offsets to the event controller, sampled at random.
 */
internal class ProgressReporter(
    private val eventController: EventController,
    private val sampleRate: Float,
    private val viewingToken: String,
    private val viewingId: String,
    private val threadAssert: ThreadAssert
) : AdEventListener {

    /**
     * nextFloat draws uniformly from [0, 1), so comparing a draw against a rate p reports a
     * fraction p of updates.
     */
    private val random = Random()

    override fun onProgress(offset: Long) {
        // Offsets of zero or less return before the thread check, so they are dropped even when
        // called off the main thread.
        if (offset <= 0) {
            return
        }

        threadAssert.runningOnMainThread()

        // cachedScale wins over sampleRate. For example, 0.3 reports when the draw is below 0.3,
        // about 30% of updates. A value of 0 never reports, and 1 always reports.
        val shouldReport = if (cachedScale >= 0) {
            random.nextFloat() < cachedScale
        } else {
            // Only exactly -1 selects the default. Any other sampleRate is used as the
            // probability, so a negative value other than -1 never reports.
            if (sampleRate != -1.0f) {
                random.nextFloat() < sampleRate
            } else {
                // without a rate (-1), report about one in five updates
                random.nextFloat() <= 0.2f
            }
        }

        if (shouldReport) {
            eventController.sendDurationUpdate(
                viewingToken,
                viewingId,
                offset.toString()
            )
        }
    }

    override fun onStart() {
        // no-op
    }

    override fun onPause() {
        // no-op
    }

    override fun onNotViewable() {
        // no-op
    }

    override fun onVideoEnd() {
        // no-op
    }

    override fun onSkip() {
        // no-op
    }

    override fun onFirstQuartile() {
        // no-op
    }

    override fun onThirdQuartile() {
        // no-op
    }

    override fun onCreativeView() {
        // no-op
    }

    override fun onImpression() {
        // no-op
    }

    override fun onComplete() {
        // no-op
    }

    override fun onMidpoint() {
        // no-op
    }

    override fun onMute() {
        // no-op
    }

    override fun onClose() {
        // no-op
    }

    override fun onViewable() {
        // no-op
    }
}
