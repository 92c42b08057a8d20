package app.factory

import ads.tracking.AdProgressTracker
import app.core.JSEngine
import app.tracking.AdConfig

/** The tracker that tells the JS core how an ad of [offerType] progresses. */
fun createAdConfig(jsEngine: JSEngine, distributorId: String, userId: String, offerType: String): AdConfig =
    AdProgressTracker(jsEngine, distributorId, userId, offerType)
