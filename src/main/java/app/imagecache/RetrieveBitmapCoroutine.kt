package app.imagecache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.media.image.Result
import app.network.fetch
import com.draratix.android.sdk.network.NetworkResponse
import com.draratix.android.sdk.utility.DraraTixLog
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.SoftReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RetrieveBitmapCoroutine(
    private val manager: DefaultImageCacheManager,
    private val key: String
) {
    suspend operator fun invoke(): Result<Bitmap> {
        DraraTixLog.d("fetching [$key]")
        // A key counts as cached if its memory reference still holds a bitmap or if its file
        // exists. A cleared entry with no file is downloaded again.
        return if (withContext(Dispatchers.IO) {
                manager.memoryCache[key]?.get() != null
                    || withContext(Dispatchers.IO) {
                    File(manager.context.cacheDir,
                        key.hashCode().toString())
                }.exists()
            }) {
            var result: Bitmap? = null
           withContext(Dispatchers.IO) {
                result = manager.memoryCache[key]?.get()
                if (result == null) {
                    // the memory entry is missing or was cleared, read the file cache
                    result = withContext(Dispatchers.IO) {
                        val file = withContext(Dispatchers.IO) {
                            File(manager.context.cacheDir,
                                key.hashCode().toString())
                        }
                        BitmapFactory.decodeFile(file.absolutePath)
                    }
                }
            }
            result?.let {
                Result.Success(it)
            } ?: Result.Failure("Failed to retrieve image from cache", 0, null)
        } else {
            withContext(Dispatchers.IO) {
                // The key stays in pendingDownloads while the fetch and both cache writes run, and
                // leaves it however they end.
                manager.pendingDownloads.add(key)
                try {
                    val bitmap = withContext(Dispatchers.IO) { fetchBitmap(key) }
                    bitmap?.also {
                        //cache bitmap
                        withContext(Dispatchers.IO) {
                            manager.memoryCache.put(key, SoftReference(bitmap))
                            try {
                                // The file name is the key's hashCode, so keys with equal hash
                                // codes share one file.
                                val file = File(manager.context.cacheDir,
                                    key.hashCode().toString())
                                BufferedOutputStream(FileOutputStream(file), 65535).use { bos ->
                                    // PNG is lossless, so the quality argument of 0 is ignored.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos)
                                    bos.flush()
                                }
                            } catch (e: IOException) {
                                DraraTixLog.e("Exception storing the image $key to disk", e)
                            }
                        }
                    }

                    bitmap?.let {
                        Result.Success(it)
                    } ?: Result.Failure("Failed to download and cache image", 0, null)
                } finally {
                    manager.pendingDownloads.remove(key)
                }
            }

        }
    }

    // Requests the image until a bitmap is decoded or the attempts run out.
    private suspend fun fetchBitmap(url: String): Bitmap? {
        DraraTixLog.d("---fetchBitmap($url)")
        // The first request always runs, so there are at most max(maxAttempts, 1) requests; for
        // example, maxAttempts 3 allows three tries, stopping early once a bitmap decodes.
        var retryCount = manager.maxAttempts
        var bitmap: Bitmap? = null
        var response = fetch(manager.networkController, url) {
            it.use { stream -> BitmapFactory.decodeStream(stream) }
        }

        while (true) {
            if (response is NetworkResponse.Success && response.isResponseCodeSuccessful) {
                // decodeStream returns null on undecodable data, which counts as a failed attempt.
                bitmap = response.value as Bitmap?
            } else {
                DraraTixLog.e("error fetching bitmap $url")
            }

            retryCount -= 1
            if (retryCount <= 0 || bitmap != null) {
                return bitmap
            }
            response = fetch(manager.networkController, url) {
                it.use { stream -> BitmapFactory.decodeStream(stream) }
            }
        }
    }
}
