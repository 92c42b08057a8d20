/*
 * Runs InitializationController until its JavaScript bridge asks for the OM library. It then
 * checks that the resulting OmController holds the fetched script and forwards friendly
 * obstructions to its session only until endSession.
 */
package app.om

import android.view.View
import app.core.CoreHarness
import app.omsdk.adsession.ObstructionPurpose
import app.omsession.VolumeTracker
import app.update.InitializationController
import f.a.a.a.params.DeviceParameterCollector
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OmControllerTest {
    private val h = CoreHarness()

    @After
    fun close() = h.close()

    @Test
    fun omLibraryIsFetchedAndSessionsTakeObstructionsUntilEnded() {
        h.answers["/omsdk.js"] = 200 to "var omid = 1;"
        val device = DeviceParameterCollector(h.context, "dist", "user", threadAssert = h.assert)
        val init = InitializationController(h.engine, device, h.errorController, h.context, h.scope, h.assert)
        val sdk = h.controller()
        // initialize runs in the background; the bridge call below is followed by a wait for the
        // library served at /omsdk.js.
        h.scope.async { init.initialize(sdk, device) }
        h.bridge<InitializationController>("HYPRInitListener").initializeOMSDK(h.url("/omsdk.js"), "partner", "1.0")
        h.await("the OM library") { (sdk.applicationModule.adPresenter as OmController?)?.omJsLibrary != null }
        val om = sdk.applicationModule.adPresenter as OmController
        assertEquals("var omid = 1;", om.omJsLibrary)

        val calls = mutableListOf<String>()
        // A fake session that records each call and throws when no reason is given.
        om.session = object : VolumeTracker {
            override fun endSession() { calls += "end" }
            override fun addFriendlyObstruction(view: View, purpose: ObstructionPurpose, reason: String?) {
                if (reason == null) throw IllegalArgumentException("no reason")
                calls += "$purpose $reason"
            }
        }
        om.addFriendlyObstruction(View(h.context), ObstructionPurpose.CLOSE_AD, "close button")
        // The fake throws for this call, so the test passes only if OmController absorbs the
        // exception; nothing is recorded for it.
        om.addFriendlyObstruction(View(h.context), ObstructionPurpose.OTHER, null)
        om.endSession()
        om.addFriendlyObstruction(View(h.context), ObstructionPurpose.VIDEO_CONTROLS, "after")
        // endSession clears session, so the obstruction added afterwards reaches nothing.
        assertNull(om.session)
        assertEquals(listOf("CLOSE_AD close button", "end"), calls)
    }
}
