/*
 * Reads the journal named by fileName from the app's files directory on the IO dispatcher and
 * parses its whole text as one JSONObject. The caller always gets an object back, and it is empty
 * when the file is absent or loading fails.
 */
package app.imagecache

import android.content.Context
import app.media.image.CacheJournal
import com.draratix.android.sdk.utility.DraraTixLog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * loadCacheJournal
 *
 * loads a cache journal from disk, or an empty one if it is missing or unreadable.
 *
 */
suspend fun CacheJournal.loadCacheJournal(context: Context) = withContext(Dispatchers.IO) {
    try {
        val file = File(context.filesDir, fileName)
        // An absent file gives an empty object without the error report that a read or parse
        // failure gets.
        if (!file.exists()) {
            return@withContext JSONObject()
        }
        val input = file.inputStream()
        val content = input.bufferedReader().use { it.readText() }
        return@withContext JSONObject(content)
    } catch (e: Exception) {
        val errorMessage = "Error loading $fileName from disk."
        DraraTixLog.e(errorMessage)
        // Besides the log, failures go to clientErrorController before being swallowed.
        clientErrorController.sendClientError(
            ClientErrorType.HYPRErrorTypeFailureToLoad,
            errorMessage,
            2
        )
        return@withContext JSONObject()
    }
}
