package app.preload

import android.content.Context
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.network.NetworkController
import kotlinx.coroutines.CoroutineScope

/** The VAST and asset cache, built as the SDK's services name its parts. */
internal fun DefaultCacheController(
    clientErrorController: ClientErrorControllerIf,
    context: Context,
    networkController: NetworkController,
    scope: CoroutineScope,
    threadAssert: ThreadAssert
) = CacheController(clientErrorController, context, networkController, scope = scope, assert = threadAssert)
