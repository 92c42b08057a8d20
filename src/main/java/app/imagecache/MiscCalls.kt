package app.imagecache

import android.content.Context
import app.media.image.DownloadResult
import app.media.image.DownloadScope
import kotlinx.coroutines.coroutineScope

// The utility functions in the forms their callers use.

internal fun String.md5Hex(): String = md5Hex(this)

fun Context.getRequestedPermissions(): List<String> = getRequestedPermissions(this)

/** Caches the video at [url]; cancelling the calling coroutine cancels the download. */
internal suspend fun DownloadVideoCoroutine(manager: DownloadScope, url: String): DownloadResult =
    coroutineScope { downloadVideoCoroutine(this, manager, url) }
