/*
 * Checks that JsParameterController answers each JS parameter request by evaluating the callback
 * it is named with. The callback gets back the request's first argument and a JSON object built
 * from the device collector, the cache, the preloaded MRAID manager or the power-save listener.
 * The controller registers itself as the HYPRRequestParamListener bridge. The test therefore keeps
 * no reference to it and calls it through that bridge, as the JS core would.
 */
package ads.tracking

import android.content.Context
import android.os.PowerManager
import app.core.CoreHarness
import app.powersave.PowerSaveModeListener
import app.preload.CacheController
import app.preload2.PreloadedMraidManager
import com.draratix.android.sdk.powersavemode.DefaultPowerSaveModeListener
import f.a.a.a.params.CacheParameters
import f.a.a.a.params.DeviceParameterCollector
import f.a.a.a.params.MraidPreloadParameters
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsParameterControllerTest {
    private val h = CoreHarness()

    @After
    fun close() = h.close()

    /** The callback's arguments in the script the controller evaluated for [callback]. */
    private fun answer(callback: String): String {
        // single fails the test if the callback was evaluated more than once.
        h.await(callback) { h.scripts.any { it.startsWith("$callback(") } }
        return h.scripts.single { it.startsWith("$callback(") }.removePrefix("$callback(").removeSuffix(")")
    }

    @Test
    fun deviceMraidAndVastParametersReachJs() {
        val device = DeviceParameterCollector(h.context, "dist", "user", threadAssert = h.assert)
        val cache = CacheController(h.errorController, h.context, h.network, scope = h.scope, assert = h.assert).also { h.run { it.initialize() } }
        val ad = cache.getAdCacheEntity("ad1").apply { updateFromJson("""{"mediaAssetURL":"http://h/v.mp4"}""") }
        // The ad must be stored in the cache before the VAST parameters can list it.
        h.run { cache.putAd("ad1", ad) }
        val mraid = PreloadedMraidManager(h.context, parameterCollector = device, clientErrorController = h.errorController,
            powerSaveModeListener = object : PowerSaveModeListener { override val isPowerSaveMode = false }, threadAssert = h.assert)
        val power = DefaultPowerSaveModeListener(h.context, h.context.getSystemService(Context.POWER_SERVICE) as PowerManager, h.scope)
        val vast = CacheParameters(cache)
        // vast is passed for two parameter roles, and the controller is reached only through its
        // bridge.
        JsParameterController(h.engine, device, vast, MraidPreloadParameters(mraid), vast, power, h.scope)
        val js = h.bridge<JsParameterController>("HYPRRequestParamListener")

        js.getCatalogFrameParams("inter", "onCatalog")
        // Each answer starts with the quoted request name and a comma, which are stripped before
        // the JSON object is parsed.
        val base = JSONObject(answer("onCatalog").removePrefix("\"inter\", "))
        assertEquals(listOf("dist", "user", 234, "android"), listOf("distributor_id", "uid", "msdkv", "device_type").map { base.get(it) })
        assertEquals(h.context.packageName, base.getString("bundle_id"))
        assertFalse(base.has("gaid"))

        js.getCacheParams("preload", null, "onCache")
        val cached = JSONObject(answer("onCache").removePrefix("\"preload\", ")).getJSONArray("preloaded_vast_ads").getJSONObject(0)
        assertEquals(listOf("ad1", "http://h/v.mp4", false), listOf("ad_id", "media_asset_url", "cache_complete").map { cached.get(it) })

        js.getCacheParams("one", "ad1", "onAd")
        assertEquals("http://h/v.mp4", JSONObject(answer("onAd").removePrefix("\"one\", ")).getJSONObject("ad_state").getString("mediaAssetURL"))

        js.getTrackingParams("inter", "http://t", "onTrack")
        // The URL arrives JSON-quoted, with each slash escaped, ahead of the parameter object.
        assertEquals("\"inter\", \"http:\\/\\/t\", ", answer("onTrack").substringBefore("{"))
        js.getErrorParams("oops", "onError")
        assertEquals("\"oops\", ", answer("onError").substringBefore("{"))
        // The low-power flag comes from DefaultPowerSaveModeListener over the context's
        // PowerManager.
        assertFalse(js.getIsLowPowerEnabled())
    }
}
