package app.controller

import app.preload.CacheController

/**
 * Assumes cacheController is a CacheController. Any other type throws ClassCastException.
 */
internal suspend fun CoreController.clearCache() {
    (applicationModule.cacheController as CacheController).clearCache()
}
