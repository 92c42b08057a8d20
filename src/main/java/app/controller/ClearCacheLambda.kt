package app.controller

import app.preload.CacheController

/**
 * Assumes trackingStore is a CacheController. Any other type throws ClassCastException.
 */
internal suspend fun CoreController.clearCache() {
    (applicationModule.trackingStore as CacheController).clearCache()
}
