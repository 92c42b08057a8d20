package app.preload

/**
 * Removes an ad from a preloaded asset's preload ad [Set]
 *
 * @param adId The ID of the ad to remove from the asset cache entity
 * @return null when no asset holds the ad
 */
internal suspend fun CacheController.removeAdFromAsset(adId: String): Unit? {
    // Find the asset that holds this ad
    (findAssetByAdId(adId) ?: return null).also { assetCacheEntity ->
        // Remove the ad from the entity
        assetCacheEntity.adsToPreloadIdSet.remove(adId)

        // If the entity is empty, remove the asset from disk and memory
        if (assetCacheEntity.adsToPreloadIdSet.isEmpty()) {
            // The asset stays on disk while any other ad still needs it, and goes only with the
            // last ad.
            removeAssetFromDiskAndCache(assetCacheEntity)
        }
    }
    // A non-null result means an asset held the ad, even when the asset itself was kept.
    return Unit
}
