/*
 * Connects a JavaScript preload engine to native caching. The controller registers itself as a JS
 * interface when it is built. JS then calls its annotated methods to cache VAST assets, record ad
 * state, preload MRAID webviews and images, and remove or clear cached offers. Most methods launch
 * their work on the injected coroutine scope and return at once, while resetVastCache blocks until
 * the clear finishes. initialize must run before retrieveVastOffer replies, because the reply
 * script calls the HYPRPreloadController object that initialize creates; cacheController and
 * mraidController hold the shared state.
 */
package app.preload

import android.content.Context
import android.util.DisplayMetrics
import android.webkit.JavascriptInterface
import app.core.JSEngine
import app.media.image.ImageCacheManager
import app.media.image.Result
import app.preload2.CacheController
import app.preload2.PreloadTimeoutHandler
import app.preload2.PreloadWebViewClient
import app.preload2.PreloadedMraidManager
import app.util.compat.CompatUtils
import ad.offer.MraidOffer
import ad.offer.Offer
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The class delegates CoroutineScope to the injected scope, so every bare launch below runs in
 * that scope's context. Screen size defaults to the context's display metrics unless it is passed
 * in.
 */
internal class PreloadController(
    private val jsEngine: JSEngine,
    private val clientErrorController: ClientErrorControllerIf,
    private val cacheController: CacheController,
    private val mraidController: PreloadedMraidManager,
    private val imageCacheManager: ImageCacheManager,
    applicationContext: Context,
    displayMetrics: DisplayMetrics = applicationContext.resources.displayMetrics,
    private val screenWidth: Int = displayMetrics.widthPixels,
    private val screenHeight: Int = displayMetrics.heightPixels,
    private val coroutineScope: CoroutineScope
) : CoroutineScope by coroutineScope{

    init {
        // Exposes this controller to the JS side as HYPRCacheListener
        jsEngine.addJavaScriptInterface(this, "HYPRCacheListener")
    }

    /**
     * Defines the JS-side HYPRPreloadController with the pixel size, so a 1080x1920 screen
     * produces "new PreloadController(1080, 1920)".
     */
    fun initialize() {
        launch {
            CompatUtils.loadOnMainDispatcher(
                jsEngine,
                "const HYPRPreloadController = new PreloadController($screenWidth, $screenHeight);"
            )
        }
    }

    @JavascriptInterface
    fun cacheVastAssetForOffer(adId: String, assetURL: String, cancelExistingDownloads: Boolean) {
        DraraTixLog.d("cacheVastAssetForOffer adId=$adId cancelExistingDownloads=$cancelExistingDownloads")

        // Cancelling and starting the new cache job happen in order inside one coroutine, so old
        // downloads for the adId are cancelled before the new one begins.
        launch {
            if (cancelExistingDownloads) {
                cacheController.cancelDownloads(adId)
            }

            // The coroutineScope block suspends until every coroutine started inside it has
            // finished, so this launch does not complete before the cache job does.
            kotlinx.coroutines.coroutineScope {
                startVideoCacheJob(cacheController, assetURL, adId)
            }
        }
    }

    @JavascriptInterface
    fun commitVastOffer(adState: String, adId: String) {
        DraraTixLog.d("commitVastOffer offerState=$adState adId=$adId")

        launch {
            // The ad entity is updated and stored first. The asset entity is committed only when
            // the ad reports a media asset URL; otherwise the coroutine ends after putAd.
            val entity = cacheController.getAdCacheEntity(adId)
            entity.updateFromJson(adState)
            cacheController.putAd(adId, entity)

            val assetUrl = entity.getMediaAssetURL() ?: return@launch
            val assetEntity = cacheController.getOrCreateAssetCacheEntity(assetUrl)
            assetEntity.updateFromJson(adState)
            cacheController.commitAsset(assetUrl, assetEntity)
        }
    }

    @JavascriptInterface
    fun onMraidOfferToPreload(adJSONString: String, placementName: String, placementId: Long, catalogFrameParams: String) {
        launch {
            val parsedResult = Offer.PARSER.parse(adJSONString, true, clientErrorController)

            // A parse result that is not Success is dropped without a callback.
            if (parsedResult is Result.Success) {
                val parsedOffer = parsedResult.value as MraidOffer
                // Preloading needs a positive webview timeout and a player URL. For example,
                // webviewTimeout 0 skips the offer entirely.
                if (parsedOffer.offer.webviewTimeout > 0 && parsedOffer.playerUrl != null) {
                    val existingPreloadedMraidWebView: PreloadedMraidWebView? = mraidController.findByPlacementId(placementId)

                    // Same placement with the same non-null reward token reuses the existing
                    // webview and only restarts its timers. The null result skips the reload
                    // below. Page-ready timeouts are multiplied by 1000, so 30 becomes 30000;
                    // the hold timer takes seconds.
                    val preloadedMraidWebView = if ((existingPreloadedMraidWebView != null) && (parsedOffer.offer.rewardToken != null) && (parsedOffer.offer.rewardToken == existingPreloadedMraidWebView.rewardToken)) {
                        DraraTixLog.d("Mraid ad is already preloaded or is being preloaded")
                        existingPreloadedMraidWebView.mraidPreloadHandler.startHoldTimer(parsedOffer.offer.webviewTimeout)

                        if (!existingPreloadedMraidWebView.pageReadyCalled) {
                            existingPreloadedMraidWebView.mraidPreloadHandler.startPageReadyTimer(parsedOffer.pageReadyTimeout * 1000)
                        }

                        null
                    } else {
                        // A differing or missing reward token replaces the old webview for this
                        // placement. The old one is removed from the manager before the new one
                        // joins mraidWebViews.
                        existingPreloadedMraidWebView?.let { mraidController.removePreloadedMraid(it) }

                        PreloadedMraidWebView(
                            context = mraidController.applicationContext,
                            placementName = placementName,
                            preloadTimeoutHandler = PreloadTimeoutHandler(mraidController.threadAssert),
                            preloadedMraidManager = mraidController,
                            parameterCollector = mraidController.parameterCollector,
                            placementId = placementId,
                            powerSaveModeListener = mraidController.powerSaveModeListener
                        ).apply {
                            mraidController.mraidWebViews.add(this)
                        }
                    }

                    preloadedMraidWebView?.run {
                        DraraTixLog.d("preloadMraidOffer for placement $placementName")
                        preloadMraidCalled++
                        rewardToken = parsedOffer.offer.rewardToken
                        blankPage = false
                        pageReadyCalled = false
                        adId = parsedOffer.offer.id
                        // Clears pending timer messages so that only the timers started below stay
                        // active for this load.
                        mraidPreloadHandler.removeCallbacksAndMessages(null)

                        // Each load installs a fresh client bound to this webview.
                        webViewClient = PreloadWebViewClient(this@run)

                        val catalogFrameUrl: String = parsedOffer.catalogFrameUrl!!
                        addJavascriptInterface(preloadedMraidWebView, "AndroidOfferViewerJavascriptInterface")
                        addJavascriptInterface(preloadedMraidWebView.mraidJSInterface, "mraidJSInterface")
                        // The catalog frame parameters are turned into a query string and sent as
                        // the POST body.
                        postUrl(catalogFrameUrl, CompatUtils.toQueryString(catalogFrameParams).toByteArray())
                        mraidPreloadHandler.startPageReadyTimer(parsedOffer.pageReadyTimeout * 1000)
                        mraidPreloadHandler.startHoldTimer(parsedOffer.offer.webviewTimeout)
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun preloadPortraitImage(portraitUrl: String, bucketId: Int, offerId: Int, override: Boolean) {
        launch {
            // Runs the image download in the background, so the JS call returns immediately.
            imageCacheManager.cacheImage(portraitUrl)
        }
    }

    @JavascriptInterface
    fun preloadUIImage(url: String, baseSize: Int, bucketId: Int, offerId: Float, override: Boolean, maxSize: Int, minWidth: Int) {
        launch {
            // Runs the image download in the background, so the JS call returns immediately.
            imageCacheManager.cacheImage(url)
        }
    }

    @JavascriptInterface
    fun removeVastOffer(adId: String) {
        launch {
            // Removal runs on the IO dispatcher, off the scope's default context.
            withContext(Dispatchers.IO) {
                removeAdJob(cacheController, adId)
            }
        }
    }

    @JavascriptInterface
    fun resetVastCache(): Boolean {
        DraraTixLog.d("resetVastCache")

        // Blocks the calling bridge thread, so the Boolean returned to JS reflects a finished
        // clear.
        return runBlocking(Dispatchers.IO) {
            cacheController.clearCache()
        }
    }

    @JavascriptInterface
    fun retrieveVastOffer(adToPreload: String) {
        launch {
            val offer = JSONObject(adToPreload)
            val adId = offer.getString("id")
            val vastAd = cacheController.getAdCacheEntity(adId)
            // optString returns an empty string when vast_tag_url is absent, so the stored URL is
            // left alone in that case.
            val vastUrl = offer.optString("vast_tag_url")

            // The entity is rewritten only when the URL is new. An identical URL skips putAd.
            if (vastUrl.isNotEmpty() && vastUrl != vastAd.getUrl()) {
                vastAd.setUrl(vastUrl)
                cacheController.putAd(adId, vastAd)
            }

            // Whether or not the URL changed, the original offer and the cached entity's JSON are
            // sent back to JS.
            sendVastOffer(offer, vastAd.toJSONString())
        }
    }

    private fun sendVastOffer(offer: JSONObject, vastJson: String) {
        launch {
            // Both JSON texts are inserted directly as JS object literals in the call arguments.
            CompatUtils.loadOnMainDispatcher(jsEngine, "HYPRPreloadController.cachedVastOfferWithDirective($offer, $vastJson)")
        }
    }
}
