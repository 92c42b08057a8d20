package ads.tracking

import app.core.JSEngine
import app.tracking.AdProgressTracking
import com.draratix.android.sdk.analytics.AdClosedAction
import com.draratix.android.sdk.analytics.AdProgressState
import com.draratix.android.sdk.utility.DraraTixLog

/**
 * Ad progress tracking implementation.
 *
 * @property jsEngine JS engine that evaluates the tracking scripts
 * @property distributorId distributor id
 * @property userId user id
 * @property offerType ad format type
 * @property jsName javascript interface name
 */
class AdProgressTracker(
    private val jsEngine: JSEngine,
    private val distributorId: String,
    private val userId: String,
    private val offerType: String,
    private val jsName: String = "HYPRPresentationController",
) : AdProgressTracking {
    private var viewingId: String? = null
    private var adClosedSent = false

    /** Update ad closed action. */
    override suspend fun updateAdClosedAction(action: AdClosedAction) {
        DraraTixLog.d("updateAdClosedAction - ${action.value}")
        if (adClosedSent) {
            DraraTixLog.e("Ad closed tracking already sent for viewing id: $viewingId")
            return
        }
        // The flag is set even when viewingId is null, so a close is sent at most once and later
        // progress updates are dropped. startTracking never resets it, so after a close this
        // tracker sends no progress updates.
        adClosedSent = true
        viewingId?.let {
            jsEngine.loadOnMainDispatcher("$jsName.updateAdClosedAction('${action.value}', '${escapeForJs(it)}')")
        }
    }

    /** Update ad progress state. */
    override suspend fun updateAdProgressState(progressState: AdProgressState) {
        // Progress updates that arrive after the close are ignored.
        if (adClosedSent) {
            DraraTixLog.d("Ad progress state change ($progressState) received after ad finished. Ignoring.")

            return
        }
        // Progress updates that arrive before startTracking has stored an id are ignored.
        if (viewingId == null) {
            DraraTixLog.d("Ignore updateAdProgressState - ${progressState.value}")
            return
        }
        DraraTixLog.d("updateAdProgressState - ${progressState.value}")
        jsEngine.loadOnMainDispatcher("$jsName.updateAdProgressState('${progressState.value}', '${escapeForJs(viewingId)}')")
    }

    /** Start ad tracking. */
    override suspend fun startTracking(viewingId: String) {
        DraraTixLog.d("startAdProgressTracking - $offerType - $viewingId")
        this.viewingId = viewingId

        // Every value is escaped because it sits inside a single-quoted JavaScript object literal.
        val adsInfo =
            """
      { 'viewingID': '${escapeForJs(viewingId)}',
        'distributorID': '${escapeForJs(distributorId)}',
        'userID': '${escapeForJs(userId)}', 
        'offerType':'${escapeForJs(offerType)}' } 
      """.trimIndent()

        jsEngine.loadOnMainDispatcher("$jsName.startAdProgressTracking($adsInfo)")
    }

    /** Escapes a value for use inside a single-quoted JavaScript string. */
    private fun escapeForJs(value: String?): String =
        value.toString()
            .replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
}
