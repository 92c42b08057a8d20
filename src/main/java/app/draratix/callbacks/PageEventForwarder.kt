/*
 * Receives page events from WebPageClient and applies them to one full-screen web view controller.
 * A finished page stops the load timer if it is running and notifies a traffic controller or an
 * MRAID page-finished listener. A load error only sets a flag, a ready view clears the loading
 * state, and URL override decisions go to CompatUtils.
 */
package app.draratix.callbacks

import android.graphics.Bitmap
import android.webkit.WebView
import app.util.compat.CompatUtils
import com.draratix.android.sdk.activity.DraraTixBaseFullScreenWebViewController
import com.draratix.android.sdk.activity.DraraTixMraidViewController
import com.draratix.android.sdk.activity.DraraTixWebTrafficViewController
import com.draratix.android.sdk.utility.DraraTixLog

class PageEventForwarder(private val controller: DraraTixBaseFullScreenWebViewController) : WebPageClient.PageEventListener {
    
    override fun onPageFinished(url: String) {
        // Page-finished handling touches controller state and timers, so main-thread execution is
        // asserted first.
        controller.threadAssert.runningOnMainThread()

        DraraTixLog.d("onPageFinished for url - $url")

        if (controller.pageLoadTimerStarted) {
            controller.pageLoadTimer.cancel()
        }
        (controller as? DraraTixWebTrafficViewController)?.onPageFinished()
        // The listener is cast to DraraTixMraidViewController and always called with false as the
        // second argument.
        controller.pageFinishedListener?.let { (it as DraraTixMraidViewController).handlePageFinished(url, false) }
    }

    override fun onViewReady(view: WebView) {
        controller.setLoading(false)
    }

    override fun onLoadError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        DraraTixLog.e("onReceivedError called with description - $description for url - $failingUrl")
        // Only a flag is set; the page is neither reloaded nor closed from this callback.
        controller.pageLoadFailed = true
    }
    
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        DraraTixLog.d("onPageStarted for url: $url")
        CompatUtils.canOpenUrl(view.context, url)
        (controller as? DraraTixWebTrafficViewController)?.onPageStarted(url)
    }

    override fun shouldOverrideUrl(view: WebView, url: String): Boolean {
        // Passes this forwarder, not the controller, along with the view and URL; the returned
        // Boolean becomes WebView's answer.
        return CompatUtils.shouldOverrideUrlLoading(this, view, url)
    }
}
