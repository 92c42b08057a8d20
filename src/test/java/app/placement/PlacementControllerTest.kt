/*
 * Checks PlacementController from both sides. It parses placement JSON into typed placements and
 * emits the script that creates the JavaScript controller. It forwards loadAd and showAd to the
 * PlacementCallbacks and turns calls on its HYPRPlacementListener bridge into PlacementListener
 * events and availability changes. Unknown placement names give an INVALID placement whose showAd
 * reports an error.
 */
package app.placement

import app.core.CoreHarness
import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.placement.PlacementListener
import com.draratix.android.sdk.placement.PlacementType
import f.a.a.a.params.DeviceParameterCollector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlacementControllerTest {
    private val h = CoreHarness()
    private val events = mutableListOf<String>()
    private val listener = object : PlacementListener {
        override fun onAdAvailable(placement: Placement) { events += "available ${placement.name}" }
        override fun onAdNotAvailable(placement: Placement) { events += "not available ${placement.name}" }
        override fun onAdExpired(placement: Placement) { events += "expired ${placement.name}" }
        override fun onAdStarted(placement: Placement) { events += "started ${placement.name}" }
        override fun onAdDisplayError(placement: Placement, error: DraraTixErrors) { events += "error $error" }
        override fun onAdClosed(placement: Placement, finished: Boolean) { events += "closed $finished" }
    }
    private val callbacks = object : PlacementImpl.PlacementCallbacks {
        override fun loadPlacement(placementName: String) { events += "load $placementName" }
        override fun showPlacement(placementName: String) { events += "show $placementName" }
    }

    @After
    fun close() = h.close()

    @Test
    fun placementsLoadShowAndHearFromJs() {
        val controller = PlacementController(h.engine, DeviceParameterCollector(h.context, "dist", "user", threadAssert = h.assert))
        // The type names differ in case, yet both map to their PlacementType.
        val json = """[{"id":1,"name":"reward","type":"Rewarded"},{"id":2,"name":"inter","type":"interstitial"}]"""
        controller.initializePlacements(json, callbacks)
        val reward = controller.getPlacement("reward").setPlacementListener(listener)
        assertEquals(PlacementType.REWARDED, reward.type)
        assertEquals(PlacementType.INTERSTITIAL, controller.getPlacement("inter").type)
        // The creation script embeds the placement JSON verbatim.
        h.await("the placements script") { h.scripts.contains("var HYPRPlacementController = new PlacementController($json);") }

        reward.loadAd()
        reward.showAd()
        // Unlike the placement's own loadAd, the controller's loadAd emits a script whose options
        // carry the distributor id and an inventoryCheck context.
        controller.loadAd("reward")
        h.await("the load script") { h.scripts.any { it.startsWith("HYPRPlacementController.loadAd(\"reward\", {") } }
        assertTrue(h.scripts.last().contains("\"distributor_id\":\"dist\"") && h.scripts.last().contains("\"context\":\"inventoryCheck\""))

        val js = h.bridge<PlacementController>("HYPRPlacementListener")
        // The three bridge calls between here and onAdExpired leave the placement unavailable but,
        // by the expected list, yield only two not available events.
        js.onLoadAdSuccess("reward", true)
        h.await("available") { reward.isAdAvailable }
        js.onAdCleared("reward")
        h.await("cleared") { !reward.isAdAvailable }
        js.onLoadAdSuccess("reward", false)
        js.onLoadAdFailure("reward", "no fill")
        js.onAdExpired("reward")
        h.await("expired") { events.last() == "expired reward" }
        // load and show come from the PlacementCallbacks; every other entry comes from the
        // listener.
        assertEquals(listOf("load reward", "show reward", "available reward", "not available reward", "not available reward", "expired reward"), events)

        events.clear()
        val unknown = controller.getPlacement("nowhere").setPlacementListener(listener)
        assertEquals(PlacementType.INVALID, unknown.type)
        unknown.showAd()
        assertFalse(unknown.isAdAvailable)
        // Showing an unknown placement reports started, then PLACEMENT_DOES_NOT_EXIST, then closed
        // with finished false.
        assertEquals(listOf("started nowhere", "error PLACEMENT_DOES_NOT_EXIST", "closed false"), events)
    }
}
