/*
 * Watches the preloaded ad's WebView and discards the ad with an error message when loading fails.
 * Page start and finish are only logged. On finish it also notes whether the ad was already
 * cleared or a blank page finished loading.
 */
package app.preload2

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.preload.PreloadMraidWebView
import com.draratix.android.sdk.utility.DraraTixLog

internal class PreloadWebViewClient(private val mraidAd: PreloadMraidWebView) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        DraraTixLog.d("WebView onPageFinished for url - $url")
        when {
            // The cleared-ad case is checked first, so it is the one logged even when the URL is
            // about:blank.
            mraidAd.blankPage -> DraraTixLog.i("Mraid ad was cleared before WebView was finished loading.")
            "about:blank" == url ->
                DraraTixLog.i("about:blank finished loading so ignoring firing MRAID events.")
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        DraraTixLog.d("WebView onPageStarted for url - $url")
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        mraidAd.discardWithError("deprecated onReceivedError called while loading in MRAID ad: $description")
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        // An HTTP error discards the ad only when the failing request is the ad's own URL. HTTP
        // errors on other resources the page loads are ignored.
        if (request.url != null && request.url.toString() == mraidAd.url)
            mraidAd.discardWithError("onReceivedHttpError called while loading in MRAID ad")
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError?) {
        // Unlike the HTTP-error callback, this one discards the ad for any failing request without
        // comparing URLs.
        mraidAd.discardWithError("onReceivedError called while loading in MRAID ad")
    }
}
