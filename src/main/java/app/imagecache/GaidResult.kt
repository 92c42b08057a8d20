package app.imagecache

import android.content.Context
import app.media.image.DeviceInfoSource
import kotlinx.coroutines.CoroutineScope

/** The advertising id lookup's answer. */
sealed class GaidResult {
    class GaidInfo(val gaid: String?, val adIdOptedOut: Boolean) : GaidResult()
    object GaidUnavailable : GaidResult()
}

/** [fetchGaidCoroutine] as a block for withContext. */
class FetchGaidCoroutine(private val context: Context) : suspend (CoroutineScope) -> GaidResult {
    override suspend fun invoke(scope: CoroutineScope): GaidResult = fetchGaidCoroutine(context)
}

/** The advertising id source the device parameters use by default. */
object GaidRepository : DeviceInfoSource
