package app.factory

import ads.tracking.AdProgressTracker
import app.core.JSEngine
import app.tracking.AdProgressTracking

/** The tracker that tells the JS core how an ad of [offerType] progresses. */
fun createAdProgressTracker(jsEngine: JSEngine, distributorId: String, userId: String, offerType: String): AdProgressTracking =
    AdProgressTracker(jsEngine, distributorId, userId, offerType)
