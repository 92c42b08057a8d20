/*
 * Wraps a CacheState disk cache kept under the app's files directory in "draratix_cache" as a
 * suspending store. Every method except initialize, isInitialized and close takes one shared Mutex
 * and then switches to Dispatchers.IO, so those calls on one instance run one at a time.
 * initialize must run first: until it opens the cache, diskCache stays null, isInitialized reports
 * false, and reads, writes and removals return false or 0L. Writes copy an InputStream into an
 * editor and commit only after an uncancelled copy. clearAllCache closes the cache, deletes its
 * files and reopens it.
 */
package app.preload

import android.content.Context
import app.imagecache.CacheFileUtils
import app.imagecache.CacheState
import app.preload2.CacheStore
import com.draratix.android.sdk.utility.DraraTixLog
import java.io.BufferedOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class DiskLruCacheHelperImpl(private val context: Context) : CacheStore {
    /**
     * Shared by the locked methods so edits, reads and the clear-and-reopen sequence never
     * interleave on diskCache.
     */
    private val mutex: Mutex = Mutex()
    override var diskCache: CacheState? = null

    /**
     * Only builds the path, with no lock-free shortcut or existence check: key "abc" gives
     * "<filesDir>/draratix_cache/abc.0", index 0 matching newOutputStream(0) in putToDiskCache.
     */
    override suspend fun getFilePathDiskCache(key: String, context: Context): String = mutex.withLock {
        withContext(Dispatchers.IO) {
            buildString {
                append(File("${context.filesDir.path}${File.separator}draratix_cache"))
                append(File.separator)
                append("$key.0")
            }
        }
    }

    override suspend fun putToDiskCache(key: String, stream: InputStream): Boolean = mutex.withLock {
        withContext(Dispatchers.IO) {
            // The caller's stream is closed even when nothing is written, so ownership of the
            // stream always passes to this method.
            if (!isInitialized()) {
                stream.close()
                return@withContext false
            }

            stream.use { input ->
                var editor: CacheState.Editor? = null
                var copied = false
                try {
                    try {
                        // A null editor returns false; the finally block still runs but does
                        // nothing, since editor is null and copied is false.
                        editor = diskCache?.edit(key, -1L)
                        if (editor == null) return@withContext false

                        // Value index 0 is the entry's only value, matching the "key.0" file name
                        // built by getFilePathDiskCache.
                        BufferedOutputStream(editor.newOutputStream(0)).use { output ->
                            val buffer = ByteArray(8192)
                            // read returns -1 at end of input, which ends the loop; a 0-byte read
                            // just repeats.
                            var bytesRead = input.read(buffer)
                            // stop copying as soon as the coroutine is cancelled
                            while (bytesRead >= 0 && isActive) {
                                output.write(buffer, 0, bytesRead)
                                bytesRead = input.read(buffer)
                            }
                        }
                        // True only if copying ran to the end without cancellation; the finally
                        // block commits only then and drops a partial copy.
                        copied = isActive
                        copied
                    } catch (e: Exception) {
                        DraraTixLog.e("Unable to finish writing to DiskLruCache with exception: ${e.message}")
                        false
                    } finally {
                        if (copied) editor?.commit() else editor?.abort()
                        // A return in finally replaces whatever the try or catch produced, so an
                        // editor reporting errors yields false even after a commit.
                        if (editor?.hasErrors == true) {
                            DraraTixLog.e("There was an error during writing to the disk. key: $key")
                            return@withContext false
                        }
                    }
                } catch (e: Exception) {
                    DraraTixLog.e("Unable to put to DiskLruCache with exception: ${e.message}")
                    try {
                        editor?.abort()
                    } catch (ex: IOException) {
                        // no-op
                    }

                    false
                }
            }
        }
    }

    override suspend fun containsKeyDiskCache(key: String): Boolean = mutex.withLock {
        withContext(Dispatchers.IO) {
            if (!isInitialized()) return@withContext false
            // A failing lookup is treated as a missing key rather than propagated.
            val snapshot = try {
                diskCache?.get(key)
            } catch (e: Exception) {
                DraraTixLog.e("Failed to get from DiskLruCache: ${e.message}")
                null
            }

            // Only existence matters, so the snapshot is released at once.
            snapshot?.close()
            snapshot != null
        }
    }

    override suspend fun clearAllCache(): Boolean = mutex.withLock {
        withContext(Dispatchers.IO) {
            // Opens the cache for later calls but reports false, even if opening succeeds, since
            // nothing was cleared.
            if (!isInitialized()) {
                initialize()
                return@withContext false
            }

            try {
                // flush the journal before wiping the cache directory
                diskCache?.let { cache ->
                    synchronized(cache) {
                        cache.checkNotClosed()
                        cache.trimToSize()
                        cache.journalWriter.flush()
                    }
                }
                diskCache?.let { cache ->
                    cache.close()
                    CacheFileUtils.deleteContents(cache.directory)
                }
                // The cache was already closed in the block above.
                diskCache?.close()
                DraraTixLog.d("DiskLRUCache cleared")
                // initialize takes no mutex, so calling it while this lock is held cannot
                // deadlock; it reopens an empty cache in the same directory.
                initialize()
                return@withContext true
            } catch (e: IOException) {
                DraraTixLog.e("Exception clearing DiskLruCache", e)
            }

            // Reached only after an IOException; reopening keeps the store usable, but the result
            // is false.
            initialize()
            false
        }
    }

    override suspend fun getLength(key: String): Long = mutex.withLock {
        withContext(Dispatchers.IO) {
            if (!isInitialized()) return@withContext 0L

            val snapshot = try {
                diskCache?.get(key)
            } catch (e: Exception) {
                DraraTixLog.e("Failed to get key, $key, from DiskLruCache", e)
                null
            }

            var length = 0L

            snapshot?.use {
                // lengths[0] is the size of the single value; a missing key or failed lookup
                // leaves 0L, so 0 does not distinguish absent from empty.
                length = it.lengths[0]
            }

            return@withContext length
        }
    }

    override suspend fun initialize() = withContext(Dispatchers.IO) {
        val file = File("${context.filesDir.path}${File.separator}draratix_cache")
        // Any IOException leaves diskCache null, so every later check reports uninitialized.
        diskCache = try {
            CacheState.open(file, 1, 1, 0L)
        } catch (e: IOException) {
            DraraTixLog.e("Unable to create DiskLruCache", e)
            null
        }

        if (diskCache != null) {
            DraraTixLog.d("DiskLRUCache created successfully")
        }
    }

    override suspend fun removeFromDiskCache(key: String): Boolean = mutex.withLock {
        withContext(Dispatchers.IO) {
            if (!isInitialized()) return@withContext false
            try {
                // A null diskCache gives false instead of throwing.
                diskCache?.remove(key) ?: false
            } catch (e: IOException) {
                DraraTixLog.e("Exception removing $key from disk cache", e)
                false
            }
        }
    }

    /**
     * Takes no mutex, which lets the locked methods call it; Kotlin's Mutex is not reentrant, so
     * locking here would suspend forever.
     */
    override suspend fun isInitialized(): Boolean = withContext(Dispatchers.IO) {
        // the cache counts as closed once its journal writer is released
        val closed = diskCache?.let { cache ->
            synchronized(cache) {
                cache.journalWriter == null
            }
        } ?: true
        !closed
    }

    /**
     * Not suspending and takes no mutex; diskCache stays assigned after closing.
     */
    override fun close() {
        diskCache?.close()
    }
}
