/*
 * Keeps the set of live preloaded ad web views and serves as their preload callback. A lookup
 * returns the first view with a matching placement id. Removal cancels that view's page-ready
 * timer before dropping it from the set, so no page-ready timeout is delivered for a view that is
 * no longer tracked.
 */
package app.preload2

import android.content.Context
import app.preload.PreloadMraidWebView
import app.powersave.PowerSaveModeListener
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.model.ParameterCollectorIf
import com.draratix.android.sdk.utility.DraraTixLog

/**
 * Holds and manages currently active preloaded MRAID PreloadMraidWebViews.
 */
internal class PreloadedMraidManager(
    internal val applicationContext: Context,
    internal val mraidWebViews: MutableSet<PreloadMraidWebView> = mutableSetOf(),
    internal val parameterCollector: ParameterCollectorIf?,
    internal val clientErrorController: ClientErrorControllerIf,
    internal val powerSaveModeListener: PowerSaveModeListener,
    internal val threadAssert: ThreadAssert
) : PreloadMraidWebView.MraidPreloadCallback {

    fun findByPlacementId(placementId: Long): PreloadMraidWebView? {
        // Returns null when no view has the id. If several views share the id, the set's iteration
        // order decides which one is returned.
        return mraidWebViews.firstOrNull { it.placementId == placementId}
    }

    override fun removePreloadedMraid(preloadMraidWebView: PreloadMraidWebView) {
        DraraTixLog.d("removing preloaded MRAID ad from set for ${preloadMraidWebView.placementName}")
        preloadMraidWebView.mraidPreloadHandler.finishPageReadyTimeout()
        mraidWebViews.remove(preloadMraidWebView)
    }
}
