package app.omsession

import android.view.View
import app.omsdk.adsession.ObstructionPurpose

/** A running Open Measurement ad session. */
interface VolumeTracker {
    fun endSession()

    /** Marks [view] as lying over the ad for [purpose]; throws IllegalArgumentException for a bad view. */
    fun addFriendlyObstruction(view: View, purpose: ObstructionPurpose, reason: String?)
}
