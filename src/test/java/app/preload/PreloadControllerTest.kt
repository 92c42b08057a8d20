/*
 * Exercises PreloadController through its HYPRCacheListener bridge, wired to a real
 * CacheController, PreloadedMraidManager and DefaultImageCacheManager. The VAST test commits an
 * offer, caches its video and reads it back as a script. It then removes the offer, resets the
 * cache and preloads two images. The MRAID test follows preloaded views until their timers drop
 * them and checks the error sent when a page never becomes ready.
 */
package app.preload

import app.core.CoreHarness
import app.imagecache.DefaultImageCacheManager
import app.powersave.PowerSaveModeListener
import app.preload2.PreloadedMraidManager
import f.a.a.a.params.MraidPreloadParameters
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PreloadControllerTest {
    private val h = CoreHarness()
    private val cache = CacheController(h.errorController, h.context, h.network, scope = h.scope, assert = h.assert).also { h.run { it.initialize() } }
    private val mraid = PreloadedMraidManager(h.context, parameterCollector = null, clientErrorController = h.errorController,
        powerSaveModeListener = object : PowerSaveModeListener { override val isPowerSaveMode = false }, threadAssert = h.assert)
    private val preload = PreloadController(h.engine, h.errorController, cache, mraid, DefaultImageCacheManager(h.context, h.network), h.context, coroutineScope = h.scope)
    private val js = h.bridge<PreloadController>("HYPRCacheListener")

    @After
    fun close() = h.close()

    @Test
    fun vastBridgeCachesRetrievesAndRemovesOffers() {
        preload.initialize()
        h.await("the preload controller") { h.scripts.any { it.startsWith("const HYPRPreloadController = new PreloadController(") } }
        js.commitVastOffer("""{"mediaAssetURL":"${h.url("/v.mp4")}"}""", "ad1")
        // The asset is committed after the ad; a stored entity is the one handed back again.
        h.await("the commit") { cache.findAssetByAdId("ad1") == null && cache.getAdCacheSnapshot().containsKey("ad1") &&
            cache.getOrCreateAssetCacheEntity(h.url("/v.mp4")) === cache.getOrCreateAssetCacheEntity(h.url("/v.mp4")) }
        // Caching the asset for the offer links it to ad1 and requests the video from the server.
        js.cacheVastAssetForOffer("ad1", h.url("/v.mp4"), true)
        h.await("the video") { cache.findAssetByAdId("ad1") != null && h.requests.contains("GET /v.mp4") }
        js.retrieveVastOffer("""{"id":"ad1","vast_tag_url":"http://h/vast"}""")
        h.await("the offer") { h.scripts.last().startsWith("HYPRPreloadController.cachedVastOfferWithDirective({\"id\":\"ad1\"") }
        // JSON encoding escapes each slash of the URL as \/.
        assertTrue(h.scripts.last().contains("\"vast_tag_url\":\"http:\\/\\/h\\/vast\""))
        js.removeVastOffer("ad1")
        h.await("the removal") { cache.getAdCacheSnapshot().isEmpty() && cache.findAssetByAdId("ad1") == null }
        // resetVastCache answers synchronously with true.
        assertTrue(js.resetVastCache())
        js.preloadPortraitImage(h.url("/portrait.png"), 1, 2, false)
        js.preloadUIImage(h.url("/ui.png"), 1, 2, 3f, false, 4, 5)
        h.await("the images") { h.requests.containsAll(listOf("GET /portrait.png", "GET /ui.png")) }
    }

    @Test
    fun mraidOffersArePreloadedUntilTheirTimersRunOut() {
        fun offer(id: String, token: String) = """{"id":"$id","type":"mraid","preload_player_url":"${h.url("/player")}",
            "offer_initiation_timeout_in_seconds":5,"webview_timeout":60,"reward_token":"$token"}"""
        js.onMraidOfferToPreload(offer("m1", "t1"), "inter", 7L, """{"a":1}""")
        h.await("the preload") { mraid.findByPlacementId(7L) != null }
        val view = mraid.findByPlacementId(7L)!!
        // A webview_timeout of 60 seconds becomes a 60000 ms hold.
        assertEquals(listOf("m1", 60_000L), listOf(view.adId, view.mraidPreloadHandler.holdDurationMillis))
        val params = h.run { MraidPreloadParameters(mraid).getParameters() }.getJSONArray("preloaded_mraid_ads").getJSONObject(0)
        assertEquals(listOf("m1", 7L), listOf(params.get("ad_id"), params.getLong("placement_id")))
        // Seconds left until expiry; a little time may pass after the preload, so anything from 58
        // to 60 is accepted.
        assertTrue(params.getLong("time_to_expiration") in 58..60)

        view.pageReady()
        h.await("page ready") { view.pageReadyCalled }
        // After pageReady the view survives 30 seconds of main-looper time and is gone once 61
        // seconds in total have passed, beyond its 60 second hold.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertEquals(view, mraid.findByPlacementId(7L))
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS)
        assertNull(mraid.findByPlacementId(7L))

        js.onMraidOfferToPreload(offer("m2", "t2"), "other", 8L, "{}")
        h.await("the second preload") { mraid.findByPlacementId(8L) != null }
        // Without pageReady, the 5 second offer_initiation_timeout drops the second view within 6
        // seconds and reports exactly one error.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        assertNull(mraid.findByPlacementId(8L))
        assertEquals(listOf("HYPRErrorTypeUnspecified/3"), h.errors)
    }
}
