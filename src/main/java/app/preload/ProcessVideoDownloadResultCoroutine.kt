package app.preload

import app.media.image.DownloadResult
import com.draratix.android.sdk.api.data.AssetCacheEntity
import com.draratix.android.sdk.utility.DraraTixLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Attempts to process a video download result and put the contents to disk
 *
 * @param result result of a preload operation
 * @param asset asset cache entity of the preloaded content
 * @return whether a video asset should be retried
 */
internal suspend fun CacheController.processVideoDownloadResult(
    result: DownloadResult,
    asset: AssetCacheEntity
) = try {
    when (result) {
        is DownloadResult.CacheFailure -> {
            DraraTixLog.w("Error caching video for url: ${asset.assetUrl}")
            // The count rises before the retry check, so attempts 1 and 2 return true and attempt
            // 3 returns false.
            asset.assetCachingFailures++
            if (result.retry) {
                // A retryable failure drops the partial file and saves the asset list before the
                // retry decision.
                removeAssetFromDisk(asset.assetUrl)
                writeAssetsToDisk()
            }
            // set to true on first two failures to retry
            if (asset.assetCachingFailures <= 2) {
                true
            } else {
                // Saves the exhausted failure count, because no further retry will save it.
                writeAssetsToDisk()
                false
            }
        }
        is DownloadResult.CacheSuccess -> {
            if (result.playable) {
                DraraTixLog.d("Video successfully cached for url: ${asset.assetUrl}")
                asset.length = result.length
                val dateFormatGmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                // Timestamps are formatted in UTC whatever the device time zone is.
                dateFormatGmt.timeZone = TimeZone.getTimeZone("UTC")
                asset.lastCacheDate = dateFormatGmt.format(Date())
                // Clears earlier failures so a later failure again gets two retries.
                asset.assetCachingFailures = 0
                asset.cacheComplete = true
                commitAsset(asset.assetUrl, asset)
                false
            } else {
                DraraTixLog.d("Video is not playable for url: ${asset.assetUrl}")
                removeAssetFromDisk(asset.assetUrl)
                // An unplayable video counts as a failure but still returns false, so it is never
                // retried.
                asset.assetCachingFailures++
                commitAsset(asset.assetUrl, asset)
                false
            }
        }
        else -> false
    }
} catch (exception: IllegalStateException) {
    // Only IllegalStateException is caught here, and it ends retries for this asset.
    DraraTixLog.e("Exception while putting video to disk", exception)
    false
}
