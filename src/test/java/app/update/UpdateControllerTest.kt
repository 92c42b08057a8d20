/*
 * Tests downloading and rolling back the JS core. The init block swaps the SdkController factory,
 * so every controller made during an update is a test controller that is recorded in started. The
 * test then checks which controller the results and an existing placement end up with, and which
 * core is stored.
 */
package app.update

import app.controller.SdkController
import app.controller.StorageHelper
import app.core.CoreHarness
import app.placement.PlacementController
import com.draratix.android.sdk.consent.ConsentStatus
import f.a.a.a.params.DeviceParameterCollector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UpdateControllerTest {
    private val h = CoreHarness()
    private val storage = StorageHelper(h.context)
    private val placements = PlacementController(h.engine, DeviceParameterCollector(h.context, "d", "u", threadAssert = h.assert))
    private val updates = UpdateController(h.network, storage, h.errorController)

    /** New controllers store the core they are started with, as CoreController does once it runs. */
    private val started = mutableListOf<SdkController>()

    init {
        // The factory is static, so close sets it back to null to keep it out of other tests.
        SdkController.factory = { _, _, _, _ ->
            h.controller(placements = PlacementController(h.engine, DeviceParameterCollector(h.context, "d", "u", threadAssert = h.assert))) { js ->
                if (js != null) h.run { storage.writeToCoreJSFile(js) }
                SdkController.Result.Success
            }.also { started += it }
        }
    }

    @After
    fun close() {
        SdkController.factory = null
        h.close()
    }

    @Test
    fun newCoreIsDownloadedAndStoredAndRollbackRemovesIt() {
        h.answers["/core.js"] = 200 to "var core = 2;"
        h.answers["/missing.js"] = 404 to ""
        val old = h.controller(placements = placements)
        val placement = placements.getPlacement("p")
        // A 200 answer yields Updated with the one new controller. A placement fetched before the
        // update is expected to call back into that new controller.
        val updated = h.run { updates.updateJavascript(h.url("/core.js"), old, ConsentStatus.CONSENT_GIVEN, 5) }
        assertSame(started.single(), (updated as UpdateResult.Updated).controller)
        assertSame(started.single(), (placement as app.placement.PlacementImpl).callbacks)
        assertEquals("var core = 2;", h.run { storage.getCoreJSFromFile() })

        // A 404 leaves things Unchanged and starts no second controller.
        assertEquals(UpdateResult.Unchanged, h.run { updates.updateJavascript(h.url("/missing.js"), old, ConsentStatus.CONSENT_GIVEN, 5) })
        assertEquals(1, started.size)

        // The first rollback replaces the stored core with one defining InitializationController
        // and reports no error. A second rollback is expected to be Unchanged with one internal
        // error.
        assertTrue(h.run { updates.sharedJSRollback(old, ConsentStatus.CONSENT_GIVEN) } is UpdateResult.Updated)
        assertTrue(h.run { storage.getCoreJSFromFile() }.contains("function InitializationController"))
        assertEquals(emptyList<String>(), h.errors)

        assertEquals(UpdateResult.Unchanged, h.run { updates.sharedJSRollback(old, ConsentStatus.CONSENT_GIVEN) })
        assertEquals(listOf("HYPRErrorTypeSDKInternalError/3"), h.errors)
    }
}
