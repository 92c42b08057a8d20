/*
 * Downloads a picture, decodes it to a Bitmap and saves it through the repository's storeBitmap,
 * all on the IO dispatcher. The Result is Success with the string storeBitmap returns, or Failure
 * with the PictureErrorType code of the step that failed: URI check, decode, store or download.
 */
package app.imagecache

import android.graphics.BitmapFactory
import android.webkit.URLUtil
import app.media.image.PictureRepository
import app.media.image.Result
import app.network.NetworkRequests
import app.util.compat.CompatUtils
import com.draratix.android.sdk.network.NetworkResponse
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PictureRepository.storePicture(url: String): Result<String> = withContext(Dispatchers.IO) {
    // A URL passes if either check accepts it, so a file URL is accepted even when isValidUrl
    // rejects it.
    if (!CompatUtils.isValidUrl(url) && !URLUtil.isFileUrl(url)) {
        DraraTixLog.e("Picture URI is invalid")
        return@withContext Result.Failure("Picture URI is invalid", StorePictureManager.PictureErrorType.INVALID_URI.code, null)
    }

    try {

        val networkResponse = NetworkRequests.getRequest(
            networkController = networkController,
            url = url,
            parseResponse = { inputStream ->
                inputStream.use {
                    // decodeStream returns null for data it cannot decode, and the null check
                    // below turns that into FAILED_TO_DECODE.
                    BitmapFactory.decodeStream(it)
                }
            }
        )

        if (networkResponse is NetworkResponse.Success) {
            val bitmap = networkResponse.value

            if (bitmap == null || bitmap.width <= 0 && bitmap.height <= 0) {
                return@withContext Result.Failure("Picture failed to decode", StorePictureManager.PictureErrorType.FAILED_TO_DECODE.code, null)
            } else {
                val contentDispositionHeader = networkResponse.headers["Content-Disposition"]
                // The first Content-Disposition value, when present, lets guessFileName choose a
                // name other than the one in the URL path.
                val filename = URLUtil.guessFileName(url, contentDispositionHeader?.get(0), null)
                storeBitmap(filename, bitmap)?.run {
                    return@withContext Result.Success(this)
                }
                return@withContext Result.Failure("Picture failed to store to disk", StorePictureManager.PictureErrorType.FAILED_TO_STORE_TO_DISK.code, null)
            }
        }
    } catch (ex: IllegalArgumentException) {
        DraraTixLog.e("Error making request to image url: ${ex.message}")
    }

    // Reached on any non-Success response or after an IllegalArgumentException from the request.
    return@withContext Result.Failure("Picture failed to download", StorePictureManager.PictureErrorType.FAILED_TO_STORE_TO_DOWNLOAD.code, null)
}
