/*
 * Caches a video from a url in the disk cache, under a key that md5Hex makes from the url, and
 * then checks the outcome in order. It first rejects a failed or unsuccessful response, then a
 * write that did not reach disk, then too little free storage, and finally compares the stored
 * length with the expected length alongside a MediaPlayer prepare test. Each branch returns a
 * DownloadResult, and a failed write or a size mismatch is flagged for retry. Any exception
 * becomes a CacheFailure, logged as a cancellation when the scope is no longer active.
 */
package app.imagecache

import android.media.MediaPlayer
import android.os.Environment
import android.os.StatFs
import android.util.Log

import app.media.image.DownloadScope
import app.media.image.DownloadResult
import app.network.downloadVideo

import com.draratix.android.sdk.network.NetworkResponse
import com.draratix.android.sdk.utility.DraraTixLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Downloads a video into the disk cache, then checks that it is complete and playable.
 *
 * @param scope CoroutineScope of this caching task.
 * @param manager Holds the network controller, the disk cache and the client error controller.
 * @param url The url of the video.
 */
suspend fun downloadVideoCoroutine(
    scope: CoroutineScope,
    manager: DownloadScope,
    url: String,
): DownloadResult = with (manager) {
    DraraTixLog.d("Starting video download.")
    try {
        val assetKey = md5Hex(url)
        // Drops any entry already stored under this key before the new download writes to it.
        diskLruCacheHelper.removeFromDiskCache(assetKey)
        val response = networkController.downloadVideo(url) {
            diskLruCacheHelper.putToDiskCache(assetKey, it)
        }
        if ((response !is NetworkResponse.Success) || !response.isResponseCodeSuccessful()) {
            DownloadResult.CacheFailure()
        } else if (!response.value) {
            DraraTixLog.e("Download not put to disk.")
            DownloadResult.CacheFailure(shouldRetry = true)
        } else {
            val stats = StatFs(Environment.getDataDirectory().path)
            // Free bytes on the data partition are the block size times the free blocks, for
            // example 4096 × 1,000,000 = 4,096,000,000.
            val bytesAvailable = stats.blockSizeLong * stats.availableBlocksLong
            // The check runs after the download has finished, and a video exactly as large as the
            // remaining space also fails.
            if (response.length >= bytesAvailable) {
                val errorMessage = """
                    |Failed to cache vast video. Insufficient storage. 
                    |                  Free space left: $bytesAvailable, 
                    |                  video length: ${response.length}, 
                    |                  video url: $url
                """.trimMargin()
                clientErrorController.sendClientError(
                    DraraTixErrorType.HYPRErrorTypeVastCachingAssetError, errorMessage, Log.INFO
                )
                DownloadResult.CacheFailure()
            } else {
                val downloadedLength = diskLruCacheHelper.getLength(assetKey)
                // prepare() blocks, so the probe runs on Dispatchers.IO, and it yields true only
                // when setDataSource and prepare both return without throwing.
                val playable = withContext(Dispatchers.IO) {
                    val filePath = diskLruCacheHelper.getFilePathDiskCache(assetKey, context)
                    var mediaPlayer: MediaPlayer? = null
                    try {
                        mediaPlayer = MediaPlayer()
                        mediaPlayer.setDataSource(filePath)
                        mediaPlayer.prepare()
                        true
                    } catch (e: Exception) {
                        false
                    } finally {
                        // Frees the player on both outcomes, and the player stays null if the
                        // constructor threw.
                        mediaPlayer?.release()
                    }.also { playable ->
                        if (!playable) {
                            val msg = "Video NOT playable with asset key: $assetKey"
                            DraraTixLog.e(msg)
                            clientErrorController.sendClientError(DraraTixErrorType.HYPRErrorTypeVastCachingAssetError, msg, Log.INFO)
                        }
                    }
                }
                // A size mismatch wins over playability: 900 bytes stored against 1000 expected
                // gives a retryable failure even if the file played.
                if (downloadedLength != response.length) {
                    val errorMessage = """
                        |Incomplete Download. 
                        |Downloaded: $downloadedLength. Expected: ${response.length}.
                    """.trimMargin()
                    DraraTixLog.e(errorMessage)
                    DownloadResult.CacheFailure(shouldRetry = true)
                } else {
                    // A complete but unplayable video is still a success, carrying playable =
                    // false.
                    DownloadResult.CacheSuccess(playable, response.length)
                }
            }
        }
    } catch (e: Exception) {
        // Cancellation also lands here, and an inactive scope marks it as a cancelled download
        // rather than an error.
        if (scope.isActive) {
            DraraTixLog.e("Exception downloading video", e)
        } else {
            DraraTixLog.d("Download cancelled for $url")
        }
        DownloadResult.CacheFailure()
    }
}
