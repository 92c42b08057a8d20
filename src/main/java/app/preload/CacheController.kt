/*
 * Keeps an in-memory index of cached ads and downloaded assets, saves both as JSON journals, and
 * runs video asset downloads. initialize loads the journals into two concurrent maps and drops any
 * asset that no ad refers to. After that, each change updates a map and then rewrites the matching
 * journal through writeAdsToDisk or writeAssetsToDisk. Ads are keyed by id and assets by the md5
 * hex of their URL. Download work runs under a supervisor job, so it can be cancelled all at once
 * or for one ad through activeJobs. The maps stay empty until initialize has run.
 */
package app.preload

import android.content.Context
import app.imagecache.ClientErrorType
import app.imagecache.deleteCacheJournal
import app.imagecache.DownloadVideoCoroutine
import app.imagecache.writeCacheJournalToStorage
import app.imagecache.md5Hex
import app.media.image.CacheJournal
import app.media.image.FileCacheJournal
import app.media.image.DownloadScope
import app.preload2.CacheManager
import app.preload2.CacheStore
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.api.data.AdCacheEntity
import com.draratix.android.sdk.api.data.AssetCacheEntity
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.job
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import kotlin.coroutines.CoroutineContext
import kotlin.text.trimMargin

/**
 * The disk store and the two file journals default to separate instances, and the journals use
 * distinct file names. The class is also a CoroutineScope whose context is cacheScope's.
 */
class CacheController(
    private val clientErrorController: ClientErrorControllerIf,
    internal val appContext: Context,
    private val networkController: NetworkController,
    internal val diskLruCacheHelper: CacheStore = DiskLruCacheHelper(appContext),
    private val adCacheSerializer: CacheJournal = FileCacheJournal(
        "draratix_cache_journal_internal_vast",
        clientErrorController,
    ),
    private val assetCacheSerializer: CacheJournal = FileCacheJournal(
        "draratix_cache_journal_internal_asset",
        clientErrorController,
    ),
    private val scope: CoroutineScope,
    private val assert: ThreadAssert,
    private val supervisorJob: CompletableJob = SupervisorJob(),
) : CacheManager, CoroutineScope {
    // The caller's scope extended with the supervisor job on the IO dispatcher.
    private val cacheScope: CoroutineScope =
        scope + scope.newCoroutineContext(supervisorJob + Dispatchers.IO)
    private val context get() = cacheScope.coroutineContext
    /**
     * Code that passes this context to withContext becomes a child of supervisorJob instead of the
     * caller's job, which is what lets cancelDownloads(null) reach it.
     */
    override val coroutineContext: CoroutineContext
        get() = context

    /**
     * The downloader gets the caller's scope, not cacheScope.
     */
    private val assetDownloader = DownloadScope(
        appContext,
        clientErrorController,
        networkController,
        diskLruCacheHelper,
        scope,
    )

    /**
     * StartVideoCacheJob holds this lock for the whole download, so only one video download runs
     * at a time.
     */
    private val mutex = Mutex()

    internal val adJournal get() = adCacheSerializer
    internal val assetJournal get() = assetCacheSerializer

    /**
     * Stores only the latest job for each ad id.
     */
    private val activeJobs: MutableMap<String, Job> = ConcurrentHashMap()
    private val internalAdCacheMap: ConcurrentMap<String, AdCacheEntity> = ConcurrentHashMap()
    private val internalAssetCacheMap: ConcurrentMap<String, AssetCacheEntity> = ConcurrentHashMap()

    /**
     * The journals are loaded on the IO context, but the maps are filled back on the calling
     * thread, which must be main. Clearing and then calling putAll leaves a short window in which
     * readers see empty maps.
     */
    override suspend fun initialize() {
        diskLruCacheHelper.initialize()
        val newAdCacheMap = withContext(context) {
            loadAdCacheMap()
        }
        val newAssetCacheMap = withContext(context) {
            loadAssetCacheMap()
        }
        assert.runningOnMainThread()
        DraraTixLog.d("setCacheStateToMemory")
        internalAdCacheMap.clear()
        internalAdCacheMap.putAll(newAdCacheMap)
        internalAssetCacheMap.clear()
        internalAssetCacheMap.putAll(newAssetCacheMap)
        withContext(Dispatchers.IO) {
            // The orphans are collected into a list first. Each removal then deletes the asset's
            // disk entry, drops it from the map and rewrites the asset journal once per asset.
            val ownerlessReferences = internalAssetCacheMap.values.filter {
                // If the AssetCacheEntity is unreferenced, remove it from disk.
                it.adsToPreloadIdSet.isEmpty()
            }
            ownerlessReferences.forEach { assetCacheEntity ->
                removeAssetFromDiskAndCache(assetCacheEntity)
            }
        }
    }

    override fun close() {
        diskLruCacheHelper.close()
    }

    // region API s
    override fun getAdCacheEntity(adId: String): AdCacheEntity =
        internalAdCacheMap[adId] ?: AdCacheEntity(adId, this)

    override fun getAdCacheSnapshot(): Map<String, AdCacheEntity> {
        assert.runningOnMainThread()
        // This is a read-only view of the live map, so it reflects later changes.
        return Collections.unmodifiableMap(internalAdCacheMap)
    }

    override suspend fun removeAd(adId: String) {
        RemoveAdJob(adId).invoke()
    }

    /**
     * A null id cancels every child of the supervisor, but the supervisor itself stays active so
     * later downloads can still start. An id only cancels the job registered under it.
     */
    override fun cancelDownloads(adId: String?) {
        if (adId == null) {
            DraraTixLog.d("cancelDownloads()")
            DraraTixLog.d("Jobs being cancelled:")
            supervisorJob.children.forEach {
                DraraTixLog.d(it.toString())
            }
            supervisorJob.cancelChildren()
        } else {
            activeJobs[adId]?.cancel()
        }
    }

    override suspend fun startVideoCacheJob(url: String, adId: String) =
        StartVideoCacheJob(url, adId).invoke()

    override suspend fun clearCache(): Boolean = withContext(Dispatchers.IO) {
        DraraTixLog.d("clearCache")

        // Downloads are cancelled first so that running jobs are stopped before the maps are
        // cleared and the empty journals are written.
        cancelDownloads(null)

        internalAdCacheMap.clear()
        internalAssetCacheMap.clear()

        writeAdsToDisk()
        writeAssetsToDisk()

        // Clear the cache
        val status = diskLruCacheHelper.clearAllCache()

        val didDeleteAdCache = withContext(Dispatchers.IO) {
            adCacheSerializer.deleteCacheJournal(appContext)
        }
        if (!didDeleteAdCache) {
            DraraTixLog.e("Error deleting file in internal storage")
        }
        val didDeleteAssetCache = withContext(Dispatchers.IO) {
            assetCacheSerializer.deleteCacheJournal(appContext)
        }
        if (!didDeleteAssetCache) {
            DraraTixLog.e("Error deleting file in internal storage")
        }
        return@withContext status
    }

    override suspend fun commitAsset(
        assetUrl: String,
        assetEntity: AssetCacheEntity,
    ) = withContext(Dispatchers.IO) {
        // The key comes from the assetUrl argument, not from assetEntity.assetUrl.
        internalAssetCacheMap[assetUrl.md5Hex()] = assetEntity
        writeAssetsToDisk()
    }

    override suspend fun putAd(
        adId: String,
        adEntity: AdCacheEntity,
    ) {
        // putAd must be called on main; the journal write then switches to the IO context.
        assert.runningOnMainThread()
        internalAdCacheMap[adId] = adEntity
        writeAdsToDisk()
    }
    // endregion

    // region jobs
    override suspend fun setAssetIncomplete(url: String) {
        // Unknown URLs are ignored, and in that case nothing is written.
        internalAssetCacheMap[url.md5Hex()]?.apply {
            cacheComplete = false
            writeAssetsToDisk()
        }
    }

    internal suspend fun removeAssetFromDiskAndCache(assetEntity: AssetCacheEntity) =
        withContext(context) {
            // The disk entry is removed before the map entry, and the journal is then rewritten
            // without it.
            removeAssetFromDisk(assetEntity.assetUrl)
            internalAssetCacheMap.remove(assetEntity.assetUrl.md5Hex())
            writeAssetsToDisk()
        }

    override suspend fun removeAssetFromDisk(assetUrl: String) =
        withContext(context) {
            val assetKey = assetUrl.md5Hex()
            withContext(context) {
                DraraTixLog.d("Removing asset from disk with key: $assetKey")
                // A failed removal is logged and reported, but the method goes on without
                // throwing.
                val removedSuccessfully = diskLruCacheHelper.removeFromDiskCache(assetKey)
                if (!removedSuccessfully) {
                    val message =
                        "There was an error removing the asset with assetKey: $assetKey"
                    DraraTixLog.e(message)
                    clientErrorController.sendClientError(
                        ClientErrorType.HYPRErrorTypeCacheJournal,
                        message,
                        4,
                    )
                }
            }
        }
    // endregion

    // region serialization
    override suspend fun writeAdsToDisk() =
        withContext(context) {
            val jsonObject = JSONObject()
            for ((key, value) in internalAdCacheMap) {
                // Each ad is stored as a JSON string inside the outer object, not as a nested
                // object.
                jsonObject.put(key, value.toJSONString())
            }
            val adCacheString = jsonObject.toString()
            // This holds because context runs on Dispatchers.IO.
            assert.runningOnBackgroundThread()
            val writeSuccess = withContext(Dispatchers.IO) {
                adCacheSerializer.writeCacheJournalToStorage(appContext, adCacheString)
            }
            if (writeSuccess) {
                DraraTixLog.d("Cache Journal saved to file")
            } else {
                val message = "There was an error saving the Ad cache journal"
                DraraTixLog.e(message)
                clientErrorController.sendClientError(
                    ClientErrorType.HYPRErrorTypeCacheJournal,
                    message,
                    4,
                )
            }
        }

    override suspend fun writeAssetsToDisk() =
        withContext(context) {
            val jsonObject = JSONObject()
            for ((key, value) in internalAssetCacheMap) {
                val json = JSONObject()
                json.put("Length", value.length)
                json.put("media_download_failures", value.assetCachingFailures)
                json.put("LastCacheDate", value.lastCacheDate)
                json.put("CacheComplete", value.cacheComplete)
                json.put("mediaAssetURL", value.assetUrl)
                // wrap turns the id set into a JSON array.
                json.put("PreloadedOffers", JSONObject.wrap(value.adsToPreloadIdSet))

                jsonObject.put(key, json)
            }
            // .toString(2) creates a formatted json for debugging
            val assetCacheString = jsonObject.toString(2)
            DraraTixLog.d(
                """writing the following to asset cache
        |$assetCacheString
      """.trimMargin(),
            )
            val writeSuccess = withContext(Dispatchers.IO) {
                assetCacheSerializer.writeCacheJournalToStorage(appContext, assetCacheString)
            }
            if (writeSuccess) {
                DraraTixLog.d("Cache Journal saved to file")
            } else {
                DraraTixLog.e("There was an error saving the Asset cache journal")
                clientErrorController.sendClientError(
                    ClientErrorType.HYPRErrorTypeCacheJournal,
                    "There was an error saving the Asset cache journal",
                    4,
                )
            }
        }
    // endregion

    // region lookups
    override fun findAssetByAdId(adId: String): AssetCacheEntity? {
        // Returns the first asset whose set contains the id. If several assets match, which one
        // comes back depends on the map's iteration order, which is not fixed.
        for ((_, value) in internalAssetCacheMap) {
            if (value.adsToPreloadIdSet.contains(adId)) {
                return value
            }
        }
        return null
    }

    override fun getOrCreateAssetCacheEntity(url: String) =
        internalAssetCacheMap[url.md5Hex()] ?: AssetCacheEntity(url)
    // endregion

    private inner class StartVideoCacheJob(
        private val url: String,
        private val adId: String,
    ) {
        // For example, two ads with the same URL hash to one key. The first call creates the
        // entity and downloads the video. The second call waits on the mutex, finds cacheComplete
        // set if the first download succeeded, and only adds its ad id to the set.
        suspend operator fun invoke() {
            mutex.withLock {
                withContext(Dispatchers.IO) {
                    val key = url.md5Hex()
                    val assetCacheEntity = internalAssetCacheMap[key] ?: AssetCacheEntity(url).let {
                        // putIfAbsent returns any entity already stored under the key, so callers
                        // racing here end up sharing one instance.
                        internalAssetCacheMap.putIfAbsent(key, it) ?: it
                    }
                    // The ad is linked before the download starts, so the asset counts as
                    // referenced when the journal is next written.
                    assetCacheEntity.adsToPreloadIdSet.add(adId)
                    withContext(context) {
                        // Kept under the ad id so cancelDownloads(adId) reaches this job.
                        val job = coroutineContext.job
                        activeJobs[adId] = job
                        // The two-argument remove leaves the entry alone if a newer job for the
                        // same ad has replaced it.
                        job.invokeOnCompletion { activeJobs.remove(adId, job) }
                        // A complete asset skips the download but still keeps the ad link and the
                        // job registration.
                        if (!assetCacheEntity.cacheComplete) {
                            val downloadResult = withContext(Dispatchers.IO) {
                                DownloadVideoCoroutine(assetDownloader, assetCacheEntity.assetUrl)
                            }
                            withContext(context) {
                                processVideoDownloadResult(
                                    downloadResult,
                                    assetCacheEntity,
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes one ad's entry, unlinks the ad from the assets, and then rewrites both journals.
     */
    private inner class RemoveAdJob(
        private val adId: String,
    ) {
        suspend operator fun invoke() {
            DraraTixLog.d("remove ad with id $adId")
            val adCacheEntity = internalAdCacheMap[adId]
            // The ad entry leaves memory right away, but its journal is only rewritten after the
            // asset journal.
            internalAdCacheMap.remove(adId)

            withContext(context) {
                removeAdFromAsset(adId)
            }

            writeAssetsToDisk()

            writeAdsToDisk()
        }
    }
}
