/*
 * A WebViewClient that forwards page start, page finish, load error and URL override callbacks to
 * an attached PageEventListener, and answers false for overrides when none is attached.
 * Separately, when listener is set it is cast to DraraTixWebTrafficViewController. While that
 * controller checks for insecure requests, each plain http resource request makes it call
 * onInsecureRequest on the main thread. shouldInterceptRequest always returns null, so WebView
 * loads every resource itself.
 */
package app.draratix.callbacks

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.draratix.android.sdk.activity.DraraTixWebTrafficViewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WebPageClient : WebViewClient() {
    
    interface PageEventListener {
        fun onPageFinished(url: String)
        fun onPageStarted(view: WebView, url: String, favicon: Bitmap?)
        fun onViewReady(view: WebView)
        fun shouldOverrideUrl(view: WebView, url: String): Boolean
        fun onLoadError(view: WebView, errorCode: Int, description: String, failingUrl: String)
    }

    interface TrafficControllerHost {
    }

    var listener: TrafficControllerHost? = null
    
    var pageListener: PageEventListener? = null

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // With no listener attached, false lets WebView load the URL itself.
        return pageListener?.shouldOverrideUrl(view, url) ?: false
    }

    override fun onPageFinished(view: WebView, url: String) {
        pageListener?.onPageFinished(url)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        pageListener?.onPageStarted(view, url, favicon)
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        // The description gets a prefix marking it as coming from the deprecated callback before
        // it reaches onLoadError.
        pageListener?.onLoadError(view, errorCode, "deprecated onReceivedError - $description", failingUrl)
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        listener?.let {
            val controller = it as DraraTixWebTrafficViewController
            if (controller.checkForInsecureRequests) {
                // The comparison is exact and case-sensitive, so https and all other schemes never
                // trigger it.
                if (request.url.scheme == "http") {
                    // Plain http request seen while the controller watches for insecure traffic
                    controller.launch(Dispatchers.Main) {
                        controller.onInsecureRequest()
                    }
                }
            }
        }
        
        return null
    }
}
