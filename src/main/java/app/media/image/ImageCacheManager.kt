package app.media.image

import android.graphics.Bitmap

/** Images the SDK shows, cached in memory and on disk. */
interface ImageCacheManager {
    /** The image at [url], from the cache or downloaded. */
    suspend fun retrieveBitmap(url: String): Result<Bitmap>

    /** Downloads and caches the image at [url] unless it is cached already. */
    suspend fun downloadAndCacheImage(url: String)

    /** [downloadAndCacheImage] under the name the preload bridge uses. */
    suspend fun cacheImage(url: String) = downloadAndCacheImage(url)
}
