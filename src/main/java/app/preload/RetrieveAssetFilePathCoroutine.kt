package app.preload

import android.content.Context
import app.imagecache.md5Hex

/**
 * Get the filepath for a video
 *
 * @param assetUrl the URL for a valid persisted video preloaded asset URL
 * @param context an Android application context for file system access
 * @return the filepath of the preloaded asset, or null if it is not persisted or on failure
 */
internal suspend fun CacheController.retrieveAssetFilePath(assetUrl: String, context: Context) =
    try {
        // Disk cache keys are the MD5 hex of the URL, so lookups must hash the same way.
        val safeUrl = md5Hex(assetUrl)

        // null when the asset is not persisted
        if (diskLruCacheHelper.containsKeyDiskCache(safeUrl)) {
            diskLruCacheHelper.getFilePathDiskCache(safeUrl, context)
        } else {
            null
        }
    } catch (exception: Exception) {
        // Any failure gives the same null as an asset that was never persisted.
        null
    }
