package com.draratix.android.sdk

import android.content.Context
import app.controller.CoreController
import app.controller.SdkController
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The SDK's entry: starts the top controller for a distributor and user, and hands out its
 * placements. An update or rollback during initialization replaces the controller.
 */
object DraraTix {
    private val scope = MainScope()

    /** The running top controller; null until [initialize]. */
    @JvmStatic
    var controller: SdkController? = null
        private set

    /** Starts the SDK and tells [listener] when it is ready or has failed. */
    @JvmStatic
    fun initialize(context: Context, distributorId: String, userId: String, listener: DraraTixInitializationListener) {
        SdkController.factory = { c, d, u, consent -> CoreController(c, d, u, consent) }
        val started = CoreController(context, distributorId, userId, ConsentStatus.CONSENT_STATUS_UNKNOWN)
        controller = started
        scope.launch {
            when (val result = started.initialize(null)) {
                is SdkController.Result.ControllerReference -> {
                    controller = result.controller
                    listener.initializationComplete()
                }
                SdkController.Result.Success -> listener.initializationComplete()
                SdkController.Result.Failure -> {
                    DraraTixLog.e("DraraTix failed to initialize")
                    listener.initializationFailed("DraraTix failed to initialize")
                }
            }
        }
    }

    /** The placement named [placementName] of the running controller. */
    @JvmStatic
    fun getPlacement(placementName: String): Placement =
        (checkNotNull(controller) { "DraraTix is not initialized" } as CoreController).getPlacement(placementName)

    /** Releases the running controller. */
    @JvmStatic
    fun cleanup() {
        val running = controller as? CoreController ?: return
        controller = null
        scope.launch { running.cleanup() }
    }
}

/** Told when the SDK finished initializing, or failed to. */
interface DraraTixInitializationListener {
    fun initializationComplete()
    fun initializationFailed(error: String)
}
