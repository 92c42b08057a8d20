/*
 * The recorded scripts, requests and errors fill in asynchronously, so tests read them only after
 * await has idled the main looper until a condition holds. run starts work in the same MainScope
 * handed to the SDK classes and polls it through await, so suspend calls work from plain tests.
 * controller wraps these same services in an SdkController. close must run after each test to stop
 * the server and cancel the scope.
 */
package app.core

import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import app.controller.SdkController
import app.imagecache.ClientErrorType
import app.omsession.AdPresenter
import app.placement.PlacementImpl
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.assert_.DefaultThreadAssert
import com.draratix.android.sdk.network.HttpNetworkController
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The JS engine over a web view that records each script the SDK evaluates (the tests play the JS
 * core by calling the bridges it registers), the SDK's main scope, and an ad server on 127.0.0.1
 * that records "METHOD path body" and answers [answers] (code to body; 200 "" otherwise).
 */
class CoreHarness {
    val context = RuntimeEnvironment.getApplication()
    val scripts = CopyOnWriteArrayList<String>()
    val engine = WebViewController(context).apply {
        // Scripts are recorded but never run, and the result callback is never called.
        webview = object : WebView(context) {
            override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) { scripts += script }
        }
    }
    val scope = MainScope()
    val assert = DefaultThreadAssert()
    val network = HttpNetworkController(context)
    val errors = CopyOnWriteArrayList<String>()
    val errorController = object : ClientErrorControllerIf {
        override fun sendClientError(errorType: ClientErrorType, errorMessage: String, severity: Int) { errors += "${errorType.name}/$severity" }
    }
    /**
     * Written from the server's handler thread while tests read it, hence a copy-on-write list.
     */
    val requests = CopyOnWriteArrayList<String>()
    val answers = mutableMapOf<String, Pair<Int, String>>()
    /**
     * Port 0 lets the system choose a free port, which url reads back.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            requests += "${ex.requestMethod} ${ex.requestURI.path} ${ex.requestBody.readBytes().decodeToString()}".trim()
            val (code, body) = answers[ex.requestURI.path] ?: (200 to "")
            val bytes = body.toByteArray()
            // A length of -1 sends no body, while 0 would mean a chunked one, so an empty body is
            // sent as -1.
            ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        start()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    @Suppress("UNCHECKED_CAST")
    fun <T> bridge(name: String) = shadowOf(engine.webview).getJavascriptInterface(name) as T

    /** Runs the main looper until [done] holds. */
    fun await(what: String, done: () -> Boolean) {
        // Up to 400 rounds of idling plus a 10 ms sleep, about four seconds in all, before the
        // test fails.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /** Runs [block] in the SDK's main scope and waits for its result. */
    fun <T> run(block: suspend CoroutineScope.() -> T): T {
        val result = scope.async(block = block)
        await("a result") { result.isCompleted }
        @Suppress("EXPERIMENTAL_API_USAGE")
        return result.getCompleted()
    }

    /** A top controller whose services are these, with [events] as its event controller. */
    fun controller(events: Any = Unit, placements: app.placement2.PlacementController? = null, onInit: (String?) -> SdkController.Result = { SdkController.Result.Success }) =
        object : SdkController {
            override val applicationModule = object : SdkController.Module {
                override val context = this@CoreHarness.context
                override val distributorId = "dist"
                override val userId = "user"
                override val threadAssert = assert
                override val networkController = network
                override val eventController = events
                override var adPresenter: AdPresenter? = null
                override val placementController get() = placements!!
            }
            // initialize returns whatever onInit gives for the script.
            override suspend fun initialize(js: String?) = onInit(js)
            override fun closeBridge() {}
            override fun loadPlacement(placementName: String) {}
            override fun showPlacement(placementName: String) {}
        }

    fun close() {
        // Stops at once, without waiting for exchanges in progress.
        server.stop(0)
        scope.cancel()
    }
}
