package app.imagecache

import android.content.Context
import app.media.image.CacheJournal
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * deleteCacheJournal
 *
 * Delete a cache journal on disk
 *
 * @param context used to locate the files directory holding the journal
 */
suspend fun CacheJournal.deleteCacheJournal(context: Context):Boolean = withContext(Dispatchers.IO){
    // The journal lives in filesDir under fileName; the result is false if the file was
    // absent or not deleted.
    val file = File(context.filesDir, fileName)
    file.delete()
}
