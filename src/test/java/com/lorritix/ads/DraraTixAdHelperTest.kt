/*
 * Launches the game activity, then starts the draratix SDK through DraraTixAdHelper and answers
 * for the JS core by calling the bridges registered on its web view. SDK work finishes
 * asynchronously, so idleUntil polls the main looper with short sleeps until a condition holds.
 * loadCore reports the page finished and returns the init bridge once the core is asked to
 * initialize. The shared state between tests is the helper singleton, the PlaybackState statics,
 * DraraTix.controller and the stored core file. upgrade serves a replacement core from a local
 * server and wraps SdkController.factory, so every controller built afterwards is recorded in
 * made.
 */
package com.lorritix.ads

import android.os.Looper
import android.webkit.WebView
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import app.controller.CoreController
import app.controller.SdkController
import app.core.WebViewController
import app.placement.PlacementController
import app.playback.PlaybackState
import app.presentation.DefaultPresentationController
import app.update.InitializationController
import com.draratix.android.sdk.DraraTix
import com.lorritix.game.CriminalCaseLauncher
import org.cocos2dx.lib.NativeCallLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The draratix SDK started and used through DraraTixAdHelper as the ad bridges call it, reading
 * what native was told. The tests play the JS core: they finish the core page's load and call the
 * bridges the SDK registers on its web view.
 */
@RunWith(RobolectricTestRunner::class)
class DraraTixAdHelperTest {
    private lateinit var helper: DraraTixAdHelper
    /**
     * The two placements, rewarded "video" and interstitial "inter", are the names the tests later
     * use as tags.
     */
    private val placements = """[{"id":1,"name":"video","type":"rewarded"},{"id":2,"name":"inter","type":"interstitial"}]"""

    @Before
    fun launch() {
        // Clearing these statics stops an offer, required-info or no-ad screen from an earlier
        // test from satisfying this test's waits.
        DraraTixAdHelper.instance = null
        PlaybackState.adController = null
        PlaybackState.adContext = null
        PlaybackState.adBinding = null
        Robolectric.buildActivity(CriminalCaseLauncher::class.java).setup()
        helper = DraraTixAdHelper.getInstance()
        NativeCallLog.take()
    }

    private fun idleUntil(what: String, done: () -> Boolean) {
        // The loop polls up to 500 times at 10 ms each before failing. The sleep lets work off the
        // main thread progress between idles.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /**
     * take() empties the log, so drained text is kept here. It is never cleared within a test, so
     * a call pair split across two drains still matches, and earlier calls still satisfy later
     * waits.
     */
    private val told = StringBuilder()

    /** Waits until native was told [calls], one after the other. */
    private fun awaitNative(calls: String) = idleUntil(calls) { told.append(NativeCallLog.take()).contains(calls) }

    /**
     * The controller must be a CoreController whose jsEngine is a WebViewController, or this cast
     * throws.
     */
    private fun web(controller: SdkController?): WebView = ((controller as CoreController).jsEngine as WebViewController).webview

    @Suppress("UNCHECKED_CAST")
    private fun <T> bridge(name: String, controller: SdkController? = DraraTix.controller) = shadowOf(web(controller)).getJavascriptInterface(name) as T

    /** Finishes the core page's load and waits until the core is asked to initialize. */
    private fun loadCore(controller: SdkController?): InitializationController {
        val web = web(controller)
        // The shadow web view only records the load, so the test waits for the recorded page and
        // then reports the finish itself.
        idleUntil("the core page") { shadowOf(web).lastLoadDataWithBaseURL != null }
        shadowOf(web).webViewClient.onPageFinished(web, "file://")
        val init = bridge<InitializationController>("HYPRInitListener", controller)
        idleUntil("the init request") { init.continuation != null }
        return init
    }

    private fun start() {
        helper.initialize()
        loadCore(DraraTix.controller).initializationSuccessWithPlacements(placements, 1)
        idleUntil("initialization") { helper.initialized.get() }
    }

    @Test
    fun startLoadsTheBundledCoreAndFinishesOnTheJsReply() {
        helper.initialize()
        val web = web(DraraTix.controller)
        loadCore(DraraTix.controller).initializationSuccessWithPlacements(placements, 1)
        idleUntil("initialization") { helper.initialized.get() }

        val page = shadowOf(web).lastLoadDataWithBaseURL
        // The loaded page must contain the trimmed text of the bundled sdk_core.min.js asset.
        assertTrue(page.data.contains(RuntimeEnvironment.getApplication().assets.open("sdk_core.min.js").reader().readText().trim()))
        assertEquals("const HYPRPresentationController = new PresentationController({\"userId\":\"\"});", shadowOf(web).lastEvaluatedJavascript)
        assertEquals(setOf("video", "inter"), bridge<PlacementController>("HYPRPlacementListener").getPlacements().map { it.name }.toSet())
    }

    @Test
    fun aFailedStartLeavesTheHelperUninitialized() {
        helper.initialize()
        loadCore(DraraTix.controller).initializationFailed("server error")
        // A failure gives no state to wait for, so the looper is idled a fixed 20 times before
        // checking.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertFalse(helper.initialized.get())
        assertFalse(helper.isInterstitialAvailable("video"))

        // A page with an uncaught script error fails too.
        DraraTixAdHelper.instance = null
        // The fresh instance is built after the launch, so it is given the first instance's
        // activity explicitly.
        val again = DraraTixAdHelper.getInstance().apply { activity = helper.activity }
        again.initialize()
        val web = web(DraraTix.controller)
        idleUntil("the core page") { shadowOf(web).lastLoadDataWithBaseURL != null }
        (DraraTix.controller as CoreController).jsEngine.let { (it as WebViewController).hasUncaughtError = true }
        shadowOf(web).webViewClient.onPageFinished(web, "file://")
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertNull(bridge<InitializationController>("HYPRInitListener").continuation)
        assertFalse(again.initialized.get())
    }

    @Test
    fun aRewardedVideoLoadsShowsAndRewardsAndAnInterstitialCloses() {
        start()
        val placementBridge = bridge<PlacementController>("HYPRPlacementListener")
        val presenter = bridge<DefaultPresentationController>("HYPRPresentationListener")
        val web = web(DraraTix.controller)
        val app = shadowOf(RuntimeEnvironment.getApplication())

        helper.loadInterstitial("video")
        placementBridge.onLoadAdSuccess("video", true)
        awaitNative("nativeSetVideoAdAvailabe(video, true)")
        // Once availability is true, the core is expected to receive showAd for the placement,
        // which the next wait looks for.
        assertTrue(helper.isInterstitialAvailable("video"))
        idleUntil("the show request") { shadowOf(web).lastEvaluatedJavascript == "HYPRPresentationController.showAd('video');" }

        // The arguments map to the controller fields checked below: offer id "o1", close delay 5
        // (stored as 5L), catalog frame params "{}" and custom data "om".
        presenter.showVastOffer("""{"id":"o1","type":"vast"}""", 5, "{}", "om")
        idleUntil("the offer screen") { PlaybackState.adController != null }
        assertEquals("com.draratix.android.sdk.activity.DraraTixOfferViewerActivity", app.nextStartedActivity.component!!.className)
        PlaybackState.adController!!.let { assertEquals(listOf("o1", "om", 5L, "{}"), listOf(it.offer.id, it.customData, it.closeWindowDelay, it.catalogFrameParams)) }
        presenter.adStarted("video")
        presenter.adRewarded("video", "coins", "5")
        presenter.adFinished("video")
        // The reward must reach native before the video end, in that order.
        awaitNative("nativeRewardUser()\nnativeOnVideoEnd()")

        // A bad offer is dismissed back to JS; an interstitial shown and cancelled closes.
        presenter.showWebOffer("{}", "{}", 5, "{}")
        idleUntil("the dismissal") { shadowOf(web).lastEvaluatedJavascript == "HYPRPresentationController.adDismissed(false);" }
        helper.showInterstitial("inter")
        placementBridge.onLoadAdSuccess("inter", true)
        awaitNative("nativeSetNetworkAdAvailable(inter, true)")
        assertTrue(helper.isVideoAvailable("inter"))
        // A display error followed by a cancel closes the interstitial and leaves no offer
        // controller behind.
        presenter.adDisplayError("inter", "no video")
        presenter.adCanceled("inter")
        awaitNative("nativeOnInterstitialClosed(inter)")
        assertNull(PlaybackState.adController)
    }

    @Test
    fun noAdAndRequiredInfoOpenTheirScreensAndBadQuestionsCancel() {
        start()
        val presenter = bridge<DefaultPresentationController>("HYPRPresentationListener")
        val app = shadowOf(RuntimeEnvironment.getApplication())

        // The no-ad screen sets PlaybackState.adBinding, which is what the wait checks.
        presenter.showNoAd("{}")
        idleUntil("the no-ad screen") { PlaybackState.adBinding != null }
        assertEquals("com.draratix.android.sdk.activity.DraraTixNoOffersActivity", app.nextStartedActivity.component!!.className)

        // The JSON question list is parsed into required-information entries, so "dob" is the
        // single name expected.
        presenter.showRequiredInfo("""[{"Type":"Date","Name":"dob","Title":"Birthday"}]""", "{}")
        idleUntil("the required-info screen") { PlaybackState.adContext != null }
        assertEquals("com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity", app.nextStartedActivity.component!!.className)
        assertEquals(listOf("dob"), PlaybackState.adContext!!.requiredInformation.map { it.name })

        // An empty question list is cancelled back to JS, and no screen is started.
        presenter.showRequiredInfo("", "{}")
        idleUntil("the cancel") { shadowOf(web(DraraTix.controller)).lastEvaluatedJavascript == "HYPRPresentationController.requiredInfoPresentationCancelled();" }
        assertNull(app.nextStartedActivity)
    }

    /**
     * This is the path where a downloaded core is stored for the next start.
     */
    private val stored = File(RuntimeEnvironment.getApplication().filesDir, "draraTix_js/draraTix_sdk_core.js")
    private val made = mutableListOf<SdkController>()
    /**
     * The factory is wrapped so each new controller is recorded in made while still being built by
     * the previous factory. It must be called after initialize, so only controllers made later are
     * captured, and it throws if no factory is set.
     */
    private val capture = { SdkController.factory!!.let { make -> SdkController.factory = { c, d, u, consent -> make(c, d, u, consent).also { made += it } } } }

    /** Starts, and the core asks for a new core from the server this returns. */
    private fun upgrade() = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/core.js") { ex -> "var updated = 1;".toByteArray().let { ex.sendResponseHeaders(200, it.size.toLong()); ex.responseBody.use { out -> out.write(it) } } }
        start()
        helper.initialize()
        capture()
        loadCore(DraraTix.controller).updateJavascript("http://127.0.0.1:${address.port}/core.js", 2, 30)
    }

    @Test
    fun anUpgradeWithAnUncaughtScriptErrorIsNotStored() {
        val server = upgrade()
        val old = DraraTix.controller
        idleUntil("the updated controller") { made.size == 1 }
        // The replacement controller's page ends with an uncaught error. Initialization success is
        // still reported, but the download must not be stored, and the old controller's core is
        // asked to initialize again.
        val init = loadCore(made[0])
        ((made[0] as CoreController).jsEngine as WebViewController).hasUncaughtError = true
        init.initializationSuccessWithPlacements(placements, 2)
        idleUntil("the failed upgrade") { bridge<InitializationController>("HYPRInitListener", old).continuation != null }
        server.stop(0)
        assertFalse(stored.exists())
    }

    @Test
    fun theCoreUpdatesFromTheServerRollsBackToTheBundledOneAndCleansUpOnClose() {
        val server = upgrade()
        idleUntil("the updated controller") { made.size == 1 }
        loadCore(made[0]).initializationSuccessWithPlacements(placements, 2)
        idleUntil("initialization") { helper.initialized.get() }
        server.stop(0)
        // After a good upgrade, the new controller becomes current, its page contains the
        // downloaded script, and the same text is written to the stored file.
        assertSame(made[0], DraraTix.controller)
        assertTrue(shadowOf(web(made[0])).lastLoadDataWithBaseURL.data.contains("var updated = 1;"))
        assertEquals("var updated = 1;", stored.readText())

        // Closing releases the controller; the next start runs the stored core, which the server
        // rolls back (406) to the bundled one.
        val closed = web(made[0])
        // onDestroy releases the controller, and the wait confirms its web view was destroyed.
        helper.onDestroy()
        idleUntil("the cleanup") { shadowOf(closed).wasDestroyCalled() }
        helper.initialize()
        capture()
        // The next start loads the stored core rather than the bundled one.
        assertTrue(shadowOf(web(DraraTix.controller)).let { idleUntil("the stored core") { it.lastLoadDataWithBaseURL != null }; it.lastLoadDataWithBaseURL.data.contains("var updated = 1;") })
        // A "HTTP 406" failure from the stored core makes the SDK build a new controller with the
        // bundled core and delete the stored file.
        loadCore(DraraTix.controller).initializationFailed("HTTP 406")
        idleUntil("the rolled back controller") { made.size == 2 }
        loadCore(made[1]).initializationSuccessWithPlacements(placements, 1)
        idleUntil("initialization") { helper.initialized.get() }
        assertSame(made[1], DraraTix.controller)
        assertFalse(stored.exists())
        assertFalse(shadowOf(web(made[1])).lastLoadDataWithBaseURL.data.contains("var updated = 1;"))
    }
}
