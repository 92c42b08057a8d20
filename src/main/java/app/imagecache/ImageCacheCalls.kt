package app.imagecache

import java.io.File

// The cache steps DefaultImageCacheManager calls.

/** True when [url]'s image is in memory (not cleared) or in the file cache. */
internal fun DefaultImageCacheManager.isMapped(url: String): Boolean =
    memoryCache[url]?.get() != null || File(context.cacheDir, url.hashCode().toString()).exists()

/** Downloads [url]'s image into the memory and file caches. */
internal suspend fun DefaultImageCacheManager.downloadAndCacheBitmap(url: String) {
    RetrieveBitmapCoroutine(this, url)()
}
