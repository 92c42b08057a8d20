/*
 * Keeps the downloaded OM script and the current tracking session, and runs main-thread operations
 * on that session. The session is stored as a VolumeTracker. Both session methods assert the main
 * thread first and do nothing to the session when none is set.
 */
package app.om

import android.view.View
import app.omsdk.adsession.ObstructionPurpose
import app.omsdk.partner.OmPartner
import app.omsession.AdPresenter
import app.omsession.VolumeTracker
import app.viewability.OmAdSession
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

class OmController(
    val omPartner: OmPartner?,
    val networkController: NetworkController,
    internal val threadAssert: ThreadAssert
) : CoroutineScope, AdPresenter {

    private val job = Job()
    /**
     * Launched coroutines run on the main dispatcher under one Job owned by this controller.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    var omJsLibrary: String? = null
    var session: VolumeTracker? = null

    /** The names the VAST screen uses: the OM script and the running session. */
    val omJs: String? get() = omJsLibrary
    /**
     * Reads as null when the stored tracker is not an OmAdSession, while assigning writes straight
     * to session.
     */
    var adSession: OmAdSession?
        get() = session as? OmAdSession
        set(value) { session = value }

    fun endSession() {
        threadAssert.runningOnMainThread()
        session?.endSession()
        session = null
    }

    fun addFriendlyObstruction(view: View, purpose: ObstructionPurpose, reason: String?) {
        threadAssert.runningOnMainThread()
        try {
            session?.addFriendlyObstruction(
                view,
                purpose,
                reason
            )
        } catch (e: IllegalArgumentException) {
            // A rejected obstruction is only logged, so the caller carries on.
            DraraTixLog.e("Error registering obstruction with error msg - ${e.localizedMessage}")
        }
    }

}
