package app.preload

import android.content.Context
import app.model.CompositeParameterCollector
import app.powersave.PowerSaveModeListener
import app.preload2.PreloadTimeoutHandler
import app.preload2.PreloadedMraidManager
import com.draratix.android.sdk.model.ParameterCollectorIf

// The cache and preload steps in the call forms their callers use.

/** The disk cache under the name CacheController's default uses. */
typealias DiskLruCacheHelper = DiskLruCacheHelperImpl

/** The preloaded MRAID view under the name the preload bridge uses. */
internal typealias PreloadedMraidWebView = PreloadMraidWebView

internal fun PreloadedMraidWebView(
    context: Context,
    placementName: String,
    preloadTimeoutHandler: PreloadTimeoutHandler,
    preloadedMraidManager: PreloadedMraidManager,
    parameterCollector: ParameterCollectorIf?,
    placementId: Long,
    powerSaveModeListener: PowerSaveModeListener
) = PreloadMraidWebView(
    context,
    placementName,
    preloadTimeoutHandler,
    preloadedMraidManager,
    queryParams = parameterCollector ?: CompositeParameterCollector(),
    placementId = placementId,
    powerSaveModeListener = powerSaveModeListener
)

internal suspend fun startVideoCacheJob(cacheController: app.preload2.CacheController, url: String, adId: String) =
    cacheController.startVideoCacheJob(url, adId)

internal suspend fun removeAdJob(cacheController: app.preload2.CacheController, adId: String) = cacheController.removeAd(adId)
