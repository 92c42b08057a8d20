package app.factory

import ads.tracking.AdProgressTracker
import app.core.StreamHandle
import app.tracking.AdConfig

/** The tracker that tells the JS core how an ad of [offerType] progresses. */
fun createAdConfig(jsEngine: StreamHandle, distributorId: String, userId: String, offerType: String): AdConfig =
    AdProgressTracker(jsEngine, distributorId, userId, offerType)
