/*
 * Implements ImageCacheManager. retrieveBitmap hands its work to RetrieveBitmapCoroutine, passing
 * this manager. downloadAndCacheImage runs on the IO dispatcher and stops early when the URL is
 * already pending or isMapped reports it. pendingDownloads, memoryCache and the other constructor
 * values are internal, so code in this module that gets the manager can reach them.
 */
package app.imagecache

import android.content.Context
import android.graphics.Bitmap
import app.media.image.ImageCacheManager
import app.media.image.Result
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.utility.DraraTixLog
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DefaultImageCacheManager(
    internal val context: Context,
    internal val networkController: NetworkController,
    internal val memoryCache: MutableMap<String, SoftReference<Bitmap>> = ConcurrentHashMap(),
    internal val maxAttempts: Int = 3
) : ImageCacheManager {

    // Read and changed from several IO threads at once, so the set is a concurrent one.
    internal val pendingDownloads: MutableSet<String> = ConcurrentHashMap.newKeySet()

    override suspend fun retrieveBitmap(url: String): Result<Bitmap> = RetrieveBitmapCoroutine(this, url)()

    /**
     * downloadAndCacheImage
     *
     * caches an image by downloading it
     *
     * @param url - the image to cache
     */
    override suspend fun downloadAndCacheImage(url: String): Unit = withContext(Dispatchers.IO) {
        // A URL found in pendingDownloads ends the call at once, with only a debug log and no
        // download.
        if (pendingDownloads.contains(url)) {
            DraraTixLog.d("Image $url download already in progress")
            return@withContext
        }

        val mapped = withContext(Dispatchers.IO) {
            isMapped(url)
        }

        // isMapped decides the path: false leads to downloadAndCacheBitmap, and true only logs
        // that the image is cached.
        if (!mapped) {
            withContext(Dispatchers.IO) {
                downloadAndCacheBitmap(url)
            }
        } else {
            DraraTixLog.d("Image $url already cached")
        }
    }
}
