package app.media.image

import android.graphics.Bitmap

/** Images the SDK shows, cached in memory and on disk. */
interface ImageCacheManager {
    /** The image at [url], from the cache or downloaded. */
    suspend fun retrieveBitmap(url: String): Result<Bitmap>
}
