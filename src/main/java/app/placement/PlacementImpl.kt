/*
 * Represents one named ad placement, holding the availability flag and app listener that the
 * placement controller updates. It hands load and show requests to its callbacks by name, and a
 * placement with a null name does nothing on loadAd.
 */
package app.placement

import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.placement.PlacementListener
import com.draratix.android.sdk.placement.PlacementType
import com.draratix.android.sdk.utility.DraraTixLog

class PlacementImpl(
    var callbacks: PlacementCallbacks,
    override var type: PlacementType,
    override val name: String?
) : Placement {

    /**
     * Volatile so a value written on the main dispatcher is seen by readers of isAdAvailable on
     * other threads.
     */
    @Volatile
    var adAvailable: Boolean = false

    override val isAdAvailable: Boolean
        get() = adAvailable

    internal var listener: PlacementListener? = null

    override fun setPlacementListener(placementListener: PlacementListener): Placement {
        this.listener = placementListener
        return this
    }

    override fun loadAd() {
        name?.let { callbacks.loadPlacement(it) }
    }

    override fun showAd() {
        // An invalid placement never reaches the callbacks. The listener gets start, a
        // PLACEMENT_DOES_NOT_EXIST display error, then close, in that order.
        if (type == PlacementType.INVALID) {
            DraraTixLog.e("showAd called on an invalid placement!")
            listener?.onAdStarted(this)
            listener?.onAdDisplayError(this, DraraTixErrors.PLACEMENT_DOES_NOT_EXIST)
            listener?.onAdClosed(this, false)
        } else
            callbacks.showPlacement(this.name!!)
    }

    interface PlacementCallbacks {
        fun loadPlacement(placementName: String)
        fun showPlacement(placementName: String)
    }

}
