package com.lorritix.ads

import android.os.Looper
import android.webkit.WebView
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
    private val placements = """[{"id":1,"name":"video","type":"rewarded"},{"id":2,"name":"inter","type":"interstitial"}]"""

    @Before
    fun launch() {
        DraraTixAdHelper.instance = null
        Robolectric.buildActivity(CriminalCaseLauncher::class.java).setup()
        helper = DraraTixAdHelper.getInstance()
        NativeCallLog.take()
    }

    private fun idleUntil(what: String, done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    private fun web(controller: SdkController?): WebView = ((controller as CoreController).streamHolder as WebViewController).webview

    @Suppress("UNCHECKED_CAST")
    private fun <T> bridge(name: String, controller: SdkController? = DraraTix.controller) = shadowOf(web(controller)).getJavascriptInterface(name) as T

    /** Finishes the core page's load and waits until the core is asked to initialize. */
    private fun loadCore(controller: SdkController?): InitializationController {
        val web = web(controller)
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
        assertTrue(page.data.contains(RuntimeEnvironment.getApplication().assets.open("sdk_core.min.js").reader().readText().trim()))
        assertEquals("const HYPRPresentationController = new PresentationController({\"userId\":\"\"});", shadowOf(web).lastEvaluatedJavascript)
        assertEquals(setOf("video", "inter"), bridge<PlacementController>("HYPRPlacementListener").getPlacements().map { it.name }.toSet())
    }

    @Test
    fun aFailedStartLeavesTheHelperUninitialized() {
        helper.initialize()
        loadCore(DraraTix.controller).initializationFailed("server error")
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertFalse(helper.initialized.get())
        assertFalse(helper.isInterstitialAvailable("video"))

        // A page with an uncaught script error fails too.
        DraraTixAdHelper.instance = null
        val again = DraraTixAdHelper.getInstance().apply { activity = helper.activity }
        again.initialize()
        val web = web(DraraTix.controller)
        idleUntil("the core page") { shadowOf(web).lastLoadDataWithBaseURL != null }
        (DraraTix.controller as CoreController).streamHolder.let { (it as WebViewController).hasUncaughtError = true }
        shadowOf(web).webViewClient.onPageFinished(web, "file://")
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertNull(bridge<InitializationController>("HYPRInitListener").continuation)
        assertFalse(again.initialized.get())
    }
}
