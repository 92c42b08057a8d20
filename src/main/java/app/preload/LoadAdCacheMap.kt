package app.preload

import app.imagecache.loadCacheJournal

import com.draratix.android.sdk.api.data.AdCacheEntity
import com.draratix.android.sdk.utility.DraraTixLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Rebuilds the in-memory ad cache map from the journal on disk: the journal is read on the IO
 * dispatcher, and each JSON entry becomes an AdCacheEntity under its key. If that yields no
 * entries while the disk cache has a positive timestamp, the whole cache is cleared.
 */
suspend fun CacheController.loadAdCacheMap(): MutableMap<String, AdCacheEntity> {
    val cacheJournal = withContext(Dispatchers.IO){
        adJournal.loadCacheJournal(appContext)
    }
    DraraTixLog.d("populateAdCacheJournal: $cacheJournal")
    val cacheMap = cacheJournal.keys().asSequence().fold(mutableMapOf<String, AdCacheEntity>()) { acc, k ->
        acc[k] = AdCacheEntity.deserialize(cacheJournal.getString(k), this@loadAdCacheMap)
        acc
    }.toMutableMap()

    // An empty map while the disk cache still holds data means the journal could not be read
    if ((diskLruCacheHelper.diskCache?.timestamp ?: 0L) > 0 && cacheMap.isEmpty()) {
        DraraTixLog.e("Error loading ad cache state from disk. Clearing cache.")

        // Wipes stored entries so disk and the returned map agree.
        clearCache()
        cacheMap.clear()
    }

    return cacheMap
}
