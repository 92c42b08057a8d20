package app.preload2

import android.content.Context
import app.imagecache.CacheState
import java.io.InputStream

/** The disk cache of downloaded assets, keyed by the MD5 hex of their URL. */
interface CacheStore {
    suspend fun getFilePathDiskCache(key: String, context: Context): String
    suspend fun putToDiskCache(key: String, stream: InputStream): Boolean
    suspend fun containsKeyDiskCache(key: String): Boolean
    suspend fun clearAllCache(): Boolean
    suspend fun getLength(key: String): Long
    suspend fun initialize()
    suspend fun removeFromDiskCache(key: String): Boolean
    suspend fun isInitialized(): Boolean
    fun close()

    /** The open disk cache, if any. */
    val diskCache: CacheState? get() = null
}
