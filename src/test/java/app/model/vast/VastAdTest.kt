/*
 * Checks VastAd.parse on a JSON form of a VAST ad. It covers media file fields, tracking events
 * with offsets, impressions, viewable impressions, click-through and click-tracking URLs, OMID
 * verifications and the skippable rule. A second test covers the defaults when Linear is absent.
 */
package app.model.vast

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VastAdTest {
    @Test
    fun parsesMediaTrackingsClicksVerificationsAndSkip() {
        val ad = VastAd.parse(JSONObject("""{"Ad":{
            "Impressions":[{"value":"http://t/imp"}],
            "Linear":{"Duration":30,"skipoffset":5,
              "MediaFile":{"value":"http://v/a.mp4","type":"video/mp4","width":640,"height":360},
              "Trackings":[{"event":"start","value":"http://t/start"},{"event":"progress","value":"http://t/p","offset":5000}],
              "VideoClicks":[{"name":"ClickThrough","value":" "},{"name":"ClickThrough","value":"http://go"},
                             {"name":"ClickTracking","value":"http://t/c1"},{"name":"ClickTracking","value":"http://t/c2"}]},
            "ViewableImpression":[{"name":"Viewable","value":"http://t/view"}],
            "AdVerifications":[
              {"vendor":"om","JavaScriptResources":[{"value":"http://v/om.js","apiFramework":"omid","browserOptional":true}],
               "Trackings":[{"event":"verificationNotExecuted","value":"http://t/vne"}],"VerificationParameters":{"value":"p=1"}},
              {"vendor":"other","JavaScriptResources":[{"value":"http://v/x.js","apiFramework":"omid","browserOptional":false}]}]}}"""))

        assertEquals(listOf("http://v/a.mp4", "video/mp4", 640L, 360L), ad.linear.mediaFile.run { listOf(url, type, width, height) })
        assertEquals(listOf("start" to "http://t/start", "progress" to "http://t/p"), ad.linear.trackingEvents.map { it.event to it.url })
        assertEquals(5000L, ad.linear.trackingEvents[1].offset)
        assertEquals(listOf("http://t/imp"), ad.impressions.map { it.url })
        assertEquals("Viewable", ad.viewableImpressions[0].state)
        // A blank ClickThrough value is passed over, so the second ClickThrough entry is the one
        // returned.
        assertEquals("http://go", ad.clickThroughUrl())
        assertEquals(listOf("http://t/c1", "http://t/c2"), ad.clickTrackingUrls())
        // Only the om vendor comes back; the other verification also names omid but has
        // browserOptional false and no trackings or parameters.
        val omid = ad.omidVerifications()
        assertEquals(listOf("om"), omid.map { it.vendor })
        assertEquals("p=1", omid[0].verificationParameters)
        assertEquals("http://t/vne", omid[0].trackingEvents[0].url)
        // Here skipoffset 5 is below Duration 30. In the next test an offset equal to the duration
        // gives a non-skippable ad.
        assertTrue(ad.isSkippable())
    }

    @Test
    fun missingLinearIsEmptyAndNotSkippable() {
        val ad = VastAd.parse(JSONObject("""{"Ad":{}}"""))
        assertFalse(ad.isSkippable())
        assertNull(ad.clickThroughUrl())
        // An absent Linear gives an empty media URL rather than null, while clickThroughUrl is
        // null.
        assertEquals("", ad.linear.mediaFile.url)
        assertFalse(VastAd.parse(JSONObject("""{"Ad":{"Linear":{"Duration":5,"skipoffset":5}}}""")).isSkippable())
    }
}
