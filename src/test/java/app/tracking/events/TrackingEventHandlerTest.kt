/*
 * Fires tracking pixels at a real loopback HTTP server that records each request path. The VAST ad
 * parsed from JSON points its pixels at that server, and the handler is driven through playback
 * events. Requests arrive on other threads, so the recorded paths are polled for and sorted before
 * comparing.
 */
package app.tracking.events

import android.os.Looper
import app.trampoline.TrampolineEvent
import org.robolectric.RuntimeEnvironment
import app.model.vast.VastAd
import com.draratix.android.sdk.assert_.DefaultThreadAssert
import com.draratix.android.sdk.network.HttpNetworkController
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Collections
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrackingEventHandlerTest {
    /**
     * Synchronized because the server's thread appends while the test thread reads.
     */
    private val hits = Collections.synchronizedList(mutableListOf<String>())
    /**
     * Port 0 lets the system pick a free port. A request to /gone still counts as a hit, since the
     * path is recorded before its 404 is sent.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            hits += exchange.requestURI.path
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/gone") 404 else 200, -1)
            exchange.close()
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    @After
    fun stop() = server.stop(0)

    private fun handler(): TrackingEventHandler {
        val ad = VastAd.parse(JSONObject("""{"Ad":{"Impressions":[{"value":"$base/imp"},{"value":"not a url"}],
            "Linear":{"Trackings":[{"event":"start","value":"$base/start"},{"event":"start","value":"$base/gone"},
              {"event":"close","value":"$base/close"},{"event":"closeLinear","value":"$base/closeLinear"},
              {"event":"progress","value":"$base/p5","offset":5500},{"event":"pause","value":"$base/pause"}]},
            "ViewableImpression":[{"name":"Viewable","value":"$base/viewable"}]}}"""))
        return TrackingEventHandler(ad, HttpNetworkController(RuntimeEnvironment.getApplication()), DefaultThreadAssert())
    }

    /**
     * Runs up to 300 rounds of about 10 ms each, draining the main looper every round in case the
     * sends are posted there.
     */
    private fun awaitHits(count: Int): List<String> {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (hits.size >= count) return hits.sorted()
            Thread.sleep(10)
        }
        return hits.sorted()
    }

    @Test
    fun eventsFireTheirPixels() {
        val tracker = handler()
        tracker.onImpression()
        tracker.onStart()
        tracker.onPause()
        // The progress pixel has offset 5500 and is expected only after onProgress(5);
        // onProgress(4) fires nothing.
        tracker.onProgress(4)
        tracker.onProgress(5)
        tracker.onViewable()
        tracker.onClose()
        assertEquals(listOf("/close", "/closeLinear", "/gone", "/imp", "/p5", "/start", "/viewable"), awaitHits(7))
        // A further wait shows that no request arrives beyond the seven expected.
        Thread.sleep(100)
        assertEquals(7, hits.size)
    }

    @Test
    fun aFailedTrampolineKeepsItsError() = assertEquals("no fill", TrampolineEvent.Error("no fill").error)
}
