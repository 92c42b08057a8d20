/*
 * Drives DefaultEventController and ClientErrorController against the harness's local server and
 * recording JS engine. Server-bound events are checked through their recorded "METHOD path body"
 * lines, and JS-bound events through the scripts evaluated. The error controller's threshold is
 * checked by which reports reach the server, including reports raised through its JS bridge.
 */
package ads.tracking

import android.webkit.JavascriptInterface
import app.core.CoreHarness
import app.imagecache.ClientErrorType
import app.imagecache.cachedScale
import app.tracking.events.ProgressReporter
import com.draratix.android.sdk.utility.DraraTixProperties
import f.a.a.a.params.DeviceParameterCollector
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventControllerTest {
    private val h = CoreHarness()
    private val device = DeviceParameterCollector(h.context, "dist", "user", threadAssert = h.assert)
    /**
     * Saved so close can restore the global base URL, which the first test points at the local
     * server.
     */
    private val baseUrl = DraraTixProperties.baseUrl

    @After
    fun close() {
        DraraTixProperties.baseUrl = baseUrl
        // Sets the global cachedScale back to -1f, since the first test changes it to 1f.
        cachedScale = -1f
        h.close()
    }

    @Test
    fun eventsGoToTheAdServerAndTheJsCore() {
        DraraTixProperties.baseUrl = h.url("")
        val events = DefaultEventController(h.engine, "dist", "user", device, h.errorController, h.network, h.assert)
        assertEquals(EventResult.Success, h.run { events.sendOfferCompletionRequest("user", "rt", "tk", "v1") })
        assertTrue(h.requests.last().startsWith("POST /offer_completion/complete {"))
        // The recorded line is "POST /offer_completion/complete {...}". Cutting at " {" drops the
        // opening brace, so it is put back before the JSON body is parsed.
        assertEquals(listOf("user", "rt", "tk", "v1", "dist"), JSONObject(h.requests.last().substringAfter(" {").let { "{$it" })
            .let { body -> listOf("uid", "reward_token", "token", "viewing_id", "distributor_id").map { body.get(it) } })
        // A 202 with an empty body still counts as success, while a 500 gives a Failure carrying
        // that code.
        h.answers["/offer_completion/complete"] = 202 to ""
        assertEquals(EventResult.Success, h.run { events.sendOfferCompletionRequest("user", "rt", "tk", "v1") })
        h.answers["/offer_completion/complete"] = 500 to "down"
        val failure = h.run { events.sendOfferCompletionRequest("user", "rt", "tk", "v1") } as EventResult.Failure
        assertEquals(500, failure.code)

        cachedScale = 1f
        h.run { ProgressReporter(events, -1f, "tk", "v2", h.assert).onProgress(15) }
        events.sendSharingTracking(JSONObject().put("network", "mail"))
        // Five requests are expected: the three completions, the duration PUT and the sharing
        // POST.
        h.await("the duration and sharing") { h.requests.size == 5 }
        // The progress of 15 is sent as the string "15", alongside the distributor, user and
        // token.
        assertTrue(h.requests.containsAll(listOf("""PUT /viewings/v2 {"duration":"15","distributorid":"dist","uid":"user","token":"tk"}""", """POST /sharings {"network":"mail"}""")))

        events.sendPixelTrackingEvents("start")
        events.sendTrackWebViewImpression("user", "v1")
        events.sendWebTrafficTimeSpent("user", JSONObject().put("t", 3))
        // These three events reach the JS core as evaluated scripts, not as HTTP requests. The
        // JSON argument is passed serialised inside single quotes.
        h.await("the pixels") { h.scripts.size == 3 }
        assertEquals(listOf("HYPREventController.sendPixelTrackingEvents('start')", "HYPREventController.sendWebTrafficVisitEvent('user', 'v1')",
            "HYPREventController.sendWebTrafficTimeSpent('user', '{\"t\":3}')"), h.scripts)
        assertEquals(listOf("HYPRErrorTypePostOfferQuestionsNotSupported/5"), h.errors)
        // onInvalidEndpoint must carry @JavascriptInterface, or the web view will not expose it to
        // the JS core.
        assertTrue(events.javaClass.getMethod("onInvalidEndpoint", String::class.java).isAnnotationPresent(JavascriptInterface::class.java))
    }

    @Test
    fun clientErrorsAboveTheThresholdAreReported() {
        val errors = ClientErrorController(h.url("/errors"), queryParams = device, jsEngine = h.engine, networkController = h.network, assert = h.assert, scope = h.scope)
        // Severity 2 produces no request and severity 3 does, so exactly one report is awaited.
        errors.sendClientError(ClientErrorType.HYPRErrorTypeCacheJournal, "minor", 2)
        errors.sendClientError(ClientErrorType.HYPRErrorTypeCacheJournal, "journal lost", 3)
        h.await("the report") { h.requests.size == 1 }
        val body = JSONObject(h.requests.single().removePrefix("POST /errors "))
        assertEquals(listOf("journal lost", ClientErrorType.HYPRErrorTypeCacheJournal.ordinal.toString(), "dist"),
            listOf(body.get("errorMessage"), body.get("errorTypeKey"), body.get("distributor_id")))

        val js = h.bridge<ClientErrorController>("HYPRErrorController")
        js.setErrorConfiguration(h.url("/errors2"), 5)
        js.sendClientErrorCapture("[]", "validation", "bad json", 5)
        errors.sendClientError(ClientErrorType.HYPRErrorTypeCacheJournal, "not severe enough", 4)
        h.await("the capture") { h.requests.size == 2 }
        // Gives the severity-4 error one more looper pass, so that a report from it, if any, would
        // show before the last request is checked.
        h.await("nothing more") { true }
        assertEquals("POST /errors2", h.requests.last().substringBefore(" {"))
        // An endpoint that is not a URL is not taken. The error naming it goes to the endpoint
        // already set, /errors2.
        js.setErrorConfiguration("nowhere", 4)
        h.await("the invalid endpoint") { h.requests.size == 3 }
        assertTrue(h.requests.last().startsWith("POST /errors2 {") && h.requests.last().contains("Invalid Endpoint: nowhere"))
    }
}
