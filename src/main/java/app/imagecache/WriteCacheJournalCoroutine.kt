package app.imagecache

import android.content.Context
import app.media.image.CacheJournal
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * writeCacheJournalToStorage
 *
 * writes a cache journal to disk.
 *
 * @param cache - the contents of the cache journal to write to disk.
 */
suspend fun CacheJournal.writeCacheJournalToStorage(context: Context, cache: String): Boolean = withContext(Dispatchers.IO) {
    try {
        // MODE_PRIVATE replaces any existing journal with the new contents, readable only by this
        // app.
        context.openFileOutput(fileName, Context.MODE_PRIVATE).use {
            it.write(cache.toByteArray())
        }
        return@withContext true
    } catch (exception: Exception) {
        // Failures are only logged; callers learn of them only from the false result.
        DraraTixLog.d("Exception writing cache journal to disk")
    }
    return@withContext false
}
