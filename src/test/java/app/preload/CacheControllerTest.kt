/*
 * Tests CacheController's persistence and cancellation and its disk store. Ads, assets and files
 * are written through one controller. A second controller built on the same context then
 * initializes from what was stored: it keeps the asset tied to an ad and deletes the file of an
 * asset no ad refers to. The other tests check that cancelDownloads stops a video job blocked in
 * its write, and that a copy failing partway leaves no entry.
 */
package app.preload

import app.core.CoreHarness
import app.imagecache.md5Hex
import app.media.image.DownloadResult
import app.preload2.CacheStore
import com.draratix.android.sdk.api.data.AssetCacheEntity
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CacheControllerTest {
    private val h = CoreHarness()

    /**
     * Each call builds a new controller and initializes it; the restart test relies on this to
     * load the stored state.
     */
    private fun cache() = CacheController(h.errorController, h.context, h.network, scope = h.scope, assert = h.assert)
        .also { h.run { it.initialize() } }

    @After
    fun close() = h.close()

    @Test
    fun adsAndAssetsSurviveARestartAndOrphansAreDropped() {
        val cache = cache()
        val ad = cache.getAdCacheEntity("ad1").apply { setUrl("http://h/vast"); updateFromJson("""{"mediaAssetURL":"http://h/v.mp4"}""") }
        val asset = cache.getOrCreateAssetCacheEntity("http://h/v.mp4").apply { adsToPreloadIdSet += "ad1" }
        val orphan = AssetCacheEntity("http://h/old.mp4")
        h.run {
            cache.putAd("ad1", ad)
            // Recording a successful download of length 42 also sets lastCacheDate, which is
            // checked below against an ISO-8601 UTC pattern.
            cache.processVideoDownloadResult(DownloadResult.CacheSuccess(true, 42), asset)
            cache.commitAsset(orphan.assetUrl, orphan)
            cache.diskLruCacheHelper.putToDiskCache(md5Hex(asset.assetUrl), "video".byteInputStream())
            cache.diskLruCacheHelper.putToDiskCache(md5Hex(orphan.assetUrl), "old".byteInputStream())
        }
        assertTrue(Regex("""\d{4}-\d\d-\d\dT\d\d:\d\d:\d\dZ""").matches(asset.lastCacheDate!!))

        // The orphan's file exists before the restart, so its absence afterwards comes from the
        // new controller's initialize.
        assertTrue(h.run { cache.diskLruCacheHelper.containsKeyDiskCache(md5Hex(orphan.assetUrl)) })
        val restarted = cache()
        val back = restarted.getAdCacheSnapshot().getValue("ad1")
        assertEquals(listOf("http://h/vast", "http://h/v.mp4"), listOf(back.getUrl(), back.getMediaAssetURL()))
        val backAsset = restarted.findAssetByAdId("ad1")!!
        // The restored length is the recorded 42, not the 5 bytes of "video" actually on disk,
        // which are checked below.
        assertEquals(listOf(42L, true, asset.lastCacheDate), listOf(backAsset.length, backAsset.cacheComplete, backAsset.lastCacheDate))
        assertFalse(h.run { restarted.diskLruCacheHelper.containsKeyDiskCache(md5Hex(orphan.assetUrl)) })
        assertEquals(5L, h.run { restarted.diskLruCacheHelper.getLength(md5Hex(asset.assetUrl)) })

        // Removing the ad also drops its asset's link, so findAssetByAdId returns null afterwards.
        h.run { restarted.removeAd("ad1") }
        assertTrue(restarted.getAdCacheSnapshot().isEmpty())
        assertNull(restarted.findAssetByAdId("ad1"))
        assertTrue(h.run { restarted.clearCache() })
        assertFalse(h.run { restarted.diskLruCacheHelper.containsKeyDiskCache(md5Hex(asset.assetUrl)) })
        assertTrue(cache().getAdCacheSnapshot().isEmpty())
    }

    @Test
    fun cancellingAnAdsDownloadsStopsItsVideoJob() {
        val writing = Job()
        val store = object : CacheStore by DiskLruCacheHelper(h.context) {
            // Signals that the write has begun, then suspends until cancelled.
            override suspend fun putToDiskCache(key: String, stream: InputStream): Boolean { writing.complete(); awaitCancellation() }
        }
        val cache = CacheController(h.errorController, h.context, h.network, store, scope = h.scope, assert = h.assert).also { h.run { it.initialize() } }
        val job = h.scope.launch { cache.startVideoCacheJob(h.url("/v.mp4"), "ad1") }
        h.await("the download") { writing.isCompleted }
        cache.cancelDownloads("ad1")
        h.await("the cancelled download") { job.isCompleted }
    }

    @Test
    fun aFailedCopyIsNotCached() {
        val store = cache().diskLruCacheHelper
        var left = 3
        // Yields three bytes, then throws on the fourth read.
        val failing = object : InputStream() { override fun read() = if (left-- > 0) 1 else throw IOException("reset") }
        assertFalse(h.run { store.putToDiskCache("k", failing) })
        // The partial copy is not kept under k.
        assertFalse(h.run { store.containsKeyDiskCache("k") })
    }
}
