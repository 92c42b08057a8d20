/*
 * Tests the initialization controller, with CoreHarness supplying its engine, network, scope and
 * error controller. The helper below starts initialize, waits until the init call has gone out,
 * and lets the test answer through the controller's callbacks as the JS core would. It then
 * returns the completed result. The second test instead sets endpoints and follows where events
 * are sent.
 */
package app.update

import ads.tracking.DefaultEventController
import ads.tracking.EventResult
import android.webkit.ConsoleMessage
import app.core.ConsoleErrorChromeClient
import app.core.CoreHarness
import app.model.CompositeParameterCollector
import com.draratix.android.sdk.utility.DraraTixProperties
import f.a.a.a.params.DeviceParameterCollector
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InitializationControllerTest {
    private val h = CoreHarness()
    private val device = DeviceParameterCollector(h.context, "dist", "user", threadAssert = h.assert)

    @After
    fun close() = h.close()

    /** Starts initialization, lets [reply] answer as the JS core, and returns the result. */
    private fun initialize(reply: (InitializationController) -> Unit): InitializationResult {
        val init = InitializationController(h.engine, device, h.errorController, h.context, h.scope, h.assert)
        val result = h.scope.async { init.initialize(h.controller(), CompositeParameterCollector(device)) }
        // Replies are given only after the init call has gone out, so each reply answers the round
        // this call started.
        h.await("the init script") { h.scripts.any { it.contains("HYPRInitializationController.initialize({") } }
        reply(init)
        h.await("the result") { result.isCompleted }
        @Suppress("EXPERIMENTAL_API_USAGE")
        return result.getCompleted()
    }

    @Test
    fun jsRepliesAndConsoleErrorsEndInitialization() {
        DraraTixProperties.baseUrl = "http://127.0.0.1:8123"
        // Success with placements and version 7 yields Loaded carrying the placement JSON
        // unchanged. The 7 is expected to appear later as mobile_js_version among the device
        // parameters.
        val loaded = initialize { it.initializationSuccessWithPlacements("""[{"name":"p"}]""", 7) }
        assertEquals("""[{"name":"p"}]""", (loaded as InitializationResult.Loaded).placementJSON)
        // The init script is expected to receive the base URL's host and port, without the scheme.
        assertTrue(h.scripts.any { it.contains("""new InitializationController("127.0.0.1:8123")""") })
        assertEquals(7, h.run { device.getParameters() }.getInt("mobile_js_version"))

        // A failure reading HTTP 406 is expected to become Rollback; any other message, such as
        // boom, becomes Failed with that message.
        assertEquals(InitializationResult.Rollback, initialize { it.initializationFailed("HTTP 406") })
        assertEquals("boom", (initialize { it.initializationFailed("boom") } as InitializationResult.Failed).error)
        // The update request yields NewVersion with its URL and the 30-second timeout.
        val update = initialize { it.updateJavascript("http://h/core.js", 9, 30) } as InitializationResult.NewVersion
        assertEquals("http://h/core.js" to 30L, update.updateUrl to update.timeoutSeconds)

        // An error-level console message is expected to end initialization as Failed with the
        // message text, and to mark the engine as having an uncaught error.
        val failed = initialize {
            ConsoleErrorChromeClient(h.engine).onConsoleMessage(ConsoleMessage("Uncaught TypeError: x is undefined", "core", 1, ConsoleMessage.MessageLevel.ERROR))
        }
        assertEquals("Uncaught TypeError: x is undefined", (failed as InitializationResult.Failed).error)
        assertTrue(h.engine.hasUncaughtError)
    }

    @Test
    fun endpointSettersChangeWhereEventsGo() {
        h.engine.clientErrorController = h.errorController
        val events = DefaultEventController(h.engine, "dist", "user", device, h.errorController, h.network, h.assert)
        val init = InitializationController(h.engine, device, h.errorController, h.context, h.scope, h.assert)
        h.scope.async { init.initialize(h.controller(events), device) }
        init.setCompletionEndpoint(h.url("/done"))
        init.setDurationUpdateEndpoint(h.url("/durations"))
        init.setSharingEndpoint("not a url")
        // The invalid sharing endpoint is set last and reports an error, so a non-empty error list
        // means all three setters have run.
        h.await("the endpoints") { h.errors.isNotEmpty() }
        assertEquals(EventResult.Success, h.run { events.sendOfferCompletionRequest("user", "rt", "tk", "v1") })
        h.run { events.sendDurationUpdate("tk", "v1", "12") }
        h.await("the duration") { h.requests.size == 2 }
        // Completion goes as a POST to the set path. Duration updates go as a PUT to that path
        // plus the viewing id, with the duration in the body.
        assertTrue(h.requests[0].startsWith("POST /done {"))
        assertTrue(h.requests[1].startsWith("PUT /durations/v1 {\"duration\":\"12\""))
        assertEquals(listOf("HYPRErrorInvalidEndpoint/4"), h.errors)
    }
}
