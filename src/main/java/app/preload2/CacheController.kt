package app.preload2

import com.draratix.android.sdk.api.data.AdCacheEntity
import com.draratix.android.sdk.api.data.AssetCacheEntity

/** The VAST cache: ad entries by ad id and video assets by URL, mirrored to journals. */
interface CacheController {
    suspend fun initialize()
    fun close()
    fun getAdCacheEntity(adId: String): AdCacheEntity
    fun getAdCacheSnapshot(): Map<String, AdCacheEntity>
    suspend fun removeAd(adId: String)

    /** Cancels the downloads for [adId], or all of them when null. */
    fun cancelDownloads(adId: String?)
    suspend fun startVideoCacheJob(url: String, adId: String)
    suspend fun clearCache(): Boolean
    suspend fun commitAsset(assetUrl: String, assetEntity: AssetCacheEntity)
    suspend fun putAd(adId: String, adEntity: AdCacheEntity)
    suspend fun setAssetIncomplete(url: String)
    suspend fun removeAssetFromDisk(assetUrl: String)
    suspend fun writeAdsToDisk()
    suspend fun writeAssetsToDisk()
    fun findAssetByAdId(adId: String): AssetCacheEntity?
    fun getOrCreateAssetCacheEntity(url: String): AssetCacheEntity

    /** Stops every running download, before the cache is closed. */
    fun stop() = cancelDownloads(null)
}

/** The same cache under the name its implementation uses. */
typealias CacheManager = CacheController
