/*
 * Callbacks through which a placement reports its ad's availability, expiry, start, display errors
 * and close, the last with a finished flag.
 */
package com.draratix.android.sdk.placement

import com.draratix.android.sdk.core.DraraTixErrors

/** Told what becomes of a placement's ads. */
interface PlacementListener {
    fun onAdAvailable(placement: Placement)
    fun onAdNotAvailable(placement: Placement)
    fun onAdExpired(placement: Placement)
    fun onAdStarted(placement: Placement)
    fun onAdDisplayError(placement: Placement, error: DraraTixErrors)
    fun onAdClosed(placement: Placement, finished: Boolean)
}
