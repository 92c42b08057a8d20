/*
 * Tests DownloadVideoCoroutine and FileCacheJournal with an error controller that records what it
 * is sent. The CacheStore used here keeps one file per key in a videos folder of the cache
 * directory. Each download builds a DownloadScope around a real HttpNetworkController and the
 * LocalServer and runs to its DownloadResult. The test then checks playability, length, refusal
 * for lack of free space and the error type names sent. The journal test writes, reloads, deletes
 * and corrupts the journal file in filesDir.
 */
package app.imagecache

import android.content.Context
import android.os.Environment
import app.media.image.FileCacheJournal
import app.media.image.DownloadResult
import app.media.image.DownloadScope
import app.preload2.CacheStore
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.network.HttpNetworkController
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class VideoCacheTest {
    private val server = LocalServer(mapOf("/ad.mp4" to ByteArray(5000) { it.toByte() }, "/bad.mp4" to ByteArray(10)))
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Names of every ClientErrorType reported, in order; the tests compare the whole list.
     */
    private val errors = mutableListOf<String>()
    private val errorController = object : ClientErrorControllerIf {
        override fun sendClientError(errorType: ClientErrorType, errorMessage: String, severity: Int) { errors += errorType.name }
    }

    /** Files named by key in a folder of the cache directory. */
    private val store = object : CacheStore {
        val dir = File(context.cacheDir, "videos").apply { mkdirs() }
        override suspend fun getFilePathDiskCache(key: String, context: Context) = File(dir, key).path
        // Copies the whole stream and reports true; an IOException from the copy propagates rather
        // than returning false.
        override suspend fun putToDiskCache(key: String, stream: InputStream) = File(dir, key).outputStream().use { stream.copyTo(it); true }
        override suspend fun containsKeyDiskCache(key: String) = File(dir, key).exists()
        override suspend fun clearAllCache() = dir.deleteRecursively()
        override suspend fun getLength(key: String) = File(dir, key).length()
        override suspend fun initialize() {}
        override suspend fun removeFromDiskCache(key: String) = File(dir, key).delete()
        override suspend fun isInitialized() = true
        override fun close() {}
    }

    @After
    fun stop() = server.stop()

    /**
     * runBlocking passes its own scope in as the DownloadScope's scope and returns the download's
     * result.
     */
    private fun download(path: String) = runBlocking {
        DownloadVideoCoroutine(DownloadScope(context, errorController, HttpNetworkController(context), store, this), server.url(path))
    }

    @Test
    fun videoIsCachedWhenSpaceAndPlayerAllow() {
        // 100 of 100 blocks free; with ShadowStatFs's 4096-byte blocks that is far more than the
        // 5000-byte body.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 100, 100)
        // The store keys files by md5Hex of the URL, so this is where the download lands.
        // Registering a 1000 ms media info for that path makes the shadow MediaPlayer accept it.
        val playable = File(store.dir, md5Hex(server.url("/ad.mp4"))).path
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(playable), ShadowMediaPlayer.MediaInfo(1000, 0))

        val cached = download("/ad.mp4") as DownloadResult.CacheSuccess
        assertEquals(listOf(true, 5000L), listOf(cached.playable, cached.length))
        assertEquals(5000L, File(playable).length())

        // The 10 zero bytes have no media info registered, so they are still cached but marked
        // unplayable, and one caching error is reported.
        val unplayable = download("/bad.mp4") as DownloadResult.CacheSuccess
        assertFalse(unplayable.playable)
        assertEquals(listOf("HYPRErrorTypeVastCachingAssetError"), errors)

        val missing = download("/gone.mp4") as DownloadResult.CacheFailure
        // A 404 fails without asking for a retry.
        assertFalse(missing.retry)
    }

    @Test
    fun videoLargerThanFreeSpaceIsRefused() {
        // A single free block holds fewer bytes than the 5000-byte video, so the download is
        // refused and reported as a caching error.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 1, 1)
        assertTrue(download("/ad.mp4") is DownloadResult.CacheFailure)
        assertEquals(listOf("HYPRErrorTypeVastCachingAssetError"), errors)
    }

    @Test
    fun journalIsWrittenLoadedAndDeleted() = runBlocking {
        val journal = FileCacheJournal("draratix_cache_journal_internal_vast", errorController)
        assertTrue(journal.writeCacheJournalToStorage(context, """{"ad1":"{}"}"""))
        assertEquals("{}", journal.loadCacheJournal(context).getString("ad1"))
        assertTrue(journal.deleteCacheJournal(context))
        assertEquals(0, journal.loadCacheJournal(context).length())
        assertFalse(journal.deleteCacheJournal(context))

        // Invalid JSON loads as an empty object and is reported as a load failure instead of being
        // thrown.
        File(context.filesDir, journal.fileName).writeText("not json")
        assertEquals(0, journal.loadCacheJournal(context).length())
        assertEquals(listOf("HYPRErrorTypeFailureToLoad"), errors)
    }
}
