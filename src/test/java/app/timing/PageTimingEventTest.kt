/*
 * Checks how page timing splits elapsed time into foreground and background parts. All four timers
 * read the one settable clock, so moving now moves them all together. Visibility changes pick
 * which part grows. The fake event controller keeps the single web-traffic send, so the JSON after
 * its URL can be parsed and checked.
 */
package app.timing

import ads.timing.TimingEvent
import ads.tracking.EventResult
import app.clock2.ElapsedTimer
import app.events.EventController
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PageTimingEventTest {
    /**
     * The clock counts milliseconds, while the reported times are in seconds, so 1500 here is
     * reported as 1.5.
     */
    private var now = 0L
    private val sent = mutableListOf<String>()

    private val events = object : EventController {
        override suspend fun sendOfferCompletionRequest(uid: String?, rewardToken: String?, token: String?, viewingId: String?) =
            EventResult.Success
        override fun sendDurationUpdate(token: String, viewingId: String, duration: String) {}
        override fun sendWebTrafficTimeSpent(url: String, timeSpentData: JSONObject) {
            sent += "$url $timeSpentData"
        }
    }

    @Test
    fun measuresPageTimesAndSendsThem() {
        val timing = PageTimingEvent("http://page", ElapsedTimer { now }, ElapsedTimer { now }, ElapsedTimer { now }, ElapsedTimer { now }, events)
        timing.pageLoadTimingActive = true
        timing.timeOnPageTimingActive = true
        timing.onVisibilityChanged(true)
        now = 1500
        timing.onVisibilityChanged(false)
        now = 2000
        // Finishing with CLOSED at 2000 ends page-load timing: visible from 0 to 1500 gives 1.5
        // and hidden from 1500 to 2000 gives 0.5. The later PAGE_LOADED finish is expected to
        // change neither the times nor the reason.
        timing.finishTiming(TimingEvent.Trigger.CLOSED)
        now = 2500
        timing.finishTiming(TimingEvent.Trigger.PAGE_LOADED)
        timing.onVisibilityChanged(true)
        now = 3000
        timing.sendTimingEvent()

        val data = JSONObject(sent.single().substringAfter("http://page "))
        assertEquals("closed", data.getString("reason"))
        assertEquals(1.5, data.getJSONObject("page_load_time").getDouble("foreground"), 0.0)
        assertEquals(0.5, data.getJSONObject("page_load_time").getDouble("background"), 0.0)
        // Time on page runs on until the send at 3000: visible 0–1500 plus 2500–3000 gives 2.0,
        // and hidden 1500–2500 gives 1.0.
        assertEquals(2.0, data.getJSONObject("time_on_page").getDouble("foreground"), 0.0)
        assertEquals(1.0, data.getJSONObject("time_on_page").getDouble("background"), 0.0)
    }
}
