/*
 * Exercises DefaultImageCacheManager against a LocalServer that serves a 3x2 PNG and a non-image
 * text body. The server's per-path request counts show whether a read went to the network or was
 * served from the cache. One test walks the memory, disk and network layers in turn. One checks
 * how often a failing URL is requested, and one checks that a cancelled download leaves nothing in
 * pendingDownloads.
 */
package app.imagecache

import app.media.image.Result
import com.draratix.android.sdk.network.HttpNetworkController
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.network.NetworkResponse
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBitmapFactory

@RunWith(RobolectricTestRunner::class)
class ImageCacheManagerTest {
    private val server = LocalServer(mapOf("/icon.png" to LocalServer.png(3, 2), "/text" to "not an image".toByteArray()))
    private val context = RuntimeEnvironment.getApplication()
    private val network = HttpNetworkController(context)

    @After
    fun stop() = server.stop()

    @Test
    fun downloadsOnceThenServesFromMemoryAndDisk() = runBlocking {
        val url = server.url("/icon.png")
        val cache = DefaultImageCacheManager(context, network)
        val first = cache.retrieveBitmap(url) as Result.Success
        assertEquals(listOf(3, 2), listOf(first.value.width, first.value.height))
        // The disk copy is named by the decimal String.hashCode() of the URL and sits in the
        // context's cache directory.
        assertTrue(File(context.cacheDir, url.hashCode().toString()).exists())

        assertTrue(cache.retrieveBitmap(url) is Result.Success)
        cache.cacheImage(url)
        // A new cache with empty memory reads the file.
        assertTrue(DefaultImageCacheManager(context, network).retrieveBitmap(url) is Result.Success)
        // Four reads and a cacheImage call leave a single request on the server, so every read
        // after the first came from memory or disk.
        assertEquals(1, server.hits["/icon.png"])
    }

    @Test
    fun failingUrlIsTriedMaxEntriesTimes() = runBlocking {
        // With invalid image data disallowed, Robolectric fails to decode the text body instead of
        // handing back a fake bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val cache = DefaultImageCacheManager(context, network)
        assertTrue(cache.retrieveBitmap(server.url("/missing.png")) is Result.Failure)
        assertTrue(cache.retrieveBitmap(server.url("/text")) is Result.Failure)
        // A 404 and an undecodable 200 are each requested three times before the cache reports
        // Failure.
        assertEquals(listOf(3, 3), listOf(server.hits["/missing.png"], server.hits["/text"]))
    }

    @Test
    fun cancelledDownloadIsNoLongerPending() = runBlocking {
        val stalled = object : NetworkController by network {
            // Every other call goes to the real controller, but getStream suspends until
            // cancelled, so the retrieve can only end through the timeout.
            override suspend fun <T> getStream(url: String, parse: suspend (InputStream) -> T): NetworkResponse<T> = awaitCancellation()
        }
        val cache = DefaultImageCacheManager(context, stalled)
        assertNull(withTimeoutOrNull(200) { cache.retrieveBitmap(server.url("/icon.png")) })
        assertTrue(cache.pendingDownloads.isEmpty())
    }
}
