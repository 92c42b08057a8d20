package app.media.image

import android.content.Context
import app.preload2.CacheStore
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.network.NetworkController
import kotlinx.coroutines.CoroutineScope

/**
 * Holds shared dependencies and runs coroutines in the given scope.
 */
data class DownloadScope(
    val context: Context,
    val clientErrorController: ClientErrorControllerIf,
    val networkController: NetworkController?,
    val diskLruCacheHelper: CacheStore,
    private val coroutineScope: CoroutineScope
) : CoroutineScope by coroutineScope
