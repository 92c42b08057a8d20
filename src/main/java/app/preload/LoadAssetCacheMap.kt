package app.preload

import app.imagecache.loadCacheJournal

import com.draratix.android.sdk.api.data.AssetCacheEntity
import com.draratix.android.sdk.utility.DraraTixLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Rebuilds the in-memory asset cache map from the asset journal on disk: the journal is read on
 * the IO dispatcher, and each JSON entry becomes an AssetCacheEntity under its key. If that yields
 * no entries while the disk cache has a positive timestamp, the whole cache is cleared.
 */
suspend fun CacheController.loadAssetCacheMap(): MutableMap<String, AssetCacheEntity> {
    DraraTixLog.d("loadAssetCacheMap")

    val cacheJournal = withContext(Dispatchers.IO){
        assetJournal.loadCacheJournal(appContext)
    }
    DraraTixLog.d("populateAssetCacheJournal: $cacheJournal")
    val cacheMap = cacheJournal.keys().asSequence().fold(mutableMapOf<String, AssetCacheEntity>()) { acc, k ->
        acc[k] = AssetCacheEntity.deserialize(cacheJournal.getString(k), this@loadAssetCacheMap)
        acc
    }.toMutableMap()

    // An empty map while the disk cache still holds data means the journal could not be read
    if ((diskLruCacheHelper.diskCache?.timestamp ?: 0L) > 0 && cacheMap.isEmpty()) {
        DraraTixLog.e("Error loading asset cache state from disk. Clearing cache.")

        // Wipes stored entries so that disk and the returned map stay in agreement.
        clearCache()
        cacheMap.clear()
    }

    return cacheMap
}
