/*
 * Hosts an MRAID ad in a WebView while it is preloaded, and receives the page's JavaScript bridge
 * calls. Each bridge call is passed on to appJSInterface when one is set. While appJSInterface is
 * null, abort and pageReady instead post an AbortRunnable or PageReadyRunnable through
 * mraidPreloadHandler, and the other calls are dropped. The handler reports its page-ready and
 * hold timeouts back through TimeoutListener. If the ad has not been displayed by then, the view
 * discards itself and removes itself from the preloaded cache.
 */
package app.preload

import android.content.Context
import android.webkit.JavascriptInterface
import app.imagecache.ClientErrorType
import app.jsbridge.AppJSInterface
import app.media.image.MraidJSInterface
import app.preload2.AbortRunnable
import app.preload2.PageReadyRunnable
import app.preload2.PreloadTimeoutHandler
import app.preload2.PreloadedMraidManager
import app.powersave.PowerSaveModeListener
import app.vast.playback.DraraTixWebView
import com.draratix.android.sdk.model.ParameterCollectorIf
import com.draratix.android.sdk.utility.DraraTixLog
import java.lang.ref.WeakReference

internal class PreloadMraidWebView constructor(
    applicationContext: Context,
    val placementName: String,
    val mraidPreloadHandler: PreloadTimeoutHandler,
    private val preloadListener: MraidPreloadCallback,
    val mraidJSInterface: MraidJSInterface = MraidJSInterface(),
    queryParams: ParameterCollectorIf,
    val placementId: Long,
    powerSaveModeListener: PowerSaveModeListener
) : DraraTixWebView(applicationContext, null),
    PreloadTimeoutHandler.TimeoutListener,
    AppJSInterface {

    init {
        // The handler keeps only a weak reference, so a pending timer does not keep this WebView
        // alive, and its timeout callbacks reach onPageReadyTimeout and onHoldTimeout.
        this.mraidPreloadHandler.listener = WeakReference(this)
    }

    internal var adId: String? = null
    var pageReadyCalled: Boolean = false
    internal var blankPage: Boolean = true

    // delegate interface that the JavaScript calls are forwarded to
    var appJSInterface: AppJSInterface? = null

    internal var preloadMraidCalled: Int = 0

    /**
     * Once this is true, both timeout callbacks do nothing, so an ad on screen is never discarded
     * by a preload timer.
     */
    internal var displayed: Boolean = false

    internal var rewardToken: String? = null

    interface MraidPreloadCallback {
        fun removePreloadedMraid(preloadMraidWebView: PreloadMraidWebView)
    }

    @JavascriptInterface
    override fun abort(context: String) {
        // delegate to appJSInterface
        appJSInterface?.abort(context)
        // The runnable is posted only when no delegate is set, so an abort reaches either the
        // delegate or the preload handler, never both.
        class AbortPostAction : (() -> Unit) {
            override fun invoke() {
                mraidPreloadHandler.post(AbortRunnable(this@PreloadMraidWebView))
            }
        }

        AbortPostAction().also { action ->
            if (appJSInterface == null) {
                action.invoke()
            }
        }
    }

    @JavascriptInterface
    override fun adDidComplete() {
        appJSInterface?.adDidComplete()
    }

    @JavascriptInterface
    override fun closeAd() {
        appJSInterface?.closeAd()
    }

    @JavascriptInterface
    override fun endOMSession() {
        appJSInterface?.endOMSession()
    }

    @JavascriptInterface
    override fun startWebtraffic(webTrafficJsonString: String) {
        // do nothing
    }

    @JavascriptInterface
    override fun payoutComplete() {
        appJSInterface?.payoutComplete()
    }

    @JavascriptInterface
    override fun setClosable(closable: Boolean) {
        appJSInterface?.setClosable(closable)
    }

    @JavascriptInterface
    override fun setRecoveryPostParameters(params: String) {
        appJSInterface?.setRecoveryPostParameters(params)
    }

    @JavascriptInterface
    override fun setTrampoline(trampoline: String) {
        appJSInterface?.setTrampoline(trampoline)
    }

    @JavascriptInterface
    override fun presentDialog(presentDialogJsonString: String) {
        appJSInterface?.presentDialog(presentDialogJsonString)
    }

    @JavascriptInterface
    override fun startOMSession(sessionData: String) {
        appJSInterface?.startOMSession(sessionData)
    }

    @JavascriptInterface
    override fun pageReady() {
        // delegate to appJSInterface
        appJSInterface?.pageReady()

        // This follows the same rule as abort: PageReadyRunnable is posted only while
        // appJSInterface is null.
        class PageReadyPostAction : (() -> Unit) {
            override fun invoke() {
                mraidPreloadHandler.post(PageReadyRunnable(this@PreloadMraidWebView))
            }
        }

        PageReadyPostAction().also { action ->
            if (appJSInterface == null) {
                action.invoke()
            }
        }
    }

    override fun onPageReadyTimeout() {
        // The cast assumes preloadListener is a PreloadedMraidManager; any other
        // MraidPreloadCallback implementation makes this throw ClassCastException. The same
        // applies in discardWithError.
        if (!displayed) {
            (preloadListener as PreloadedMraidManager).clientErrorController.sendClientError(
                ClientErrorType.HYPRErrorTypeUnspecified,
                "Page load timeout. pageReady was not called for placement name - $placementName.",
                3
            )
            discardWithError("Page ready timer timed out during preload for $placementName. Clearing from MRAID cache.")
        }
    }

    override fun onHoldTimeout() {
        // The hold timer expiring means the preloaded ad went unused for too long, and it is
        // discarded without sending a client error.
        if (!displayed) discardWithError(
            "Preloaded MRAID ad hold timer timed out for $placementName. " +
                "Clearing from MRAID cache."
        )
    }

    fun discardWithError(errorMsg: String) {
        mraidPreloadHandler.let {
            DraraTixLog.e(errorMsg)
            // Passing null clears every pending callback and message on the handler. This stops
            // the other timer and any posted abort or page-ready runnable from acting on a view
            // that is about to be destroyed.
            it.removeCallbacksAndMessages(null)
            (preloadListener as PreloadedMraidManager).removePreloadedMraid(this@PreloadMraidWebView)
            // The WebView is destroyed only after it has been removed from the manager, so the
            // cache never hands out a destroyed view.
            destroy()
        }
    }
}
