/*
 * A WebView with JavaScript, DOM storage, cookies and autoplay turned on. It tracks its registered
 * JavaScript interface names, reports visibility changes to a listener, and remembers the URL
 * whose loading was stopped. After destroy, a flag makes loadUrl and the interface calls log an
 * error and do nothing, and a repeated destroy is ignored.
 */
package app.vast.playback

import android.content.Context
import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.draratix.android.sdk.utility.DraraTixLog
import java.util.HashSet

/**
 * Custom web view that enforces some settings and manages javascript interfaces.
 */
open class ManagedWebView constructor(context: Context, val userAgent: String?) : WebView(context) {

    /**
     * Holds the names passed to addJavascriptInterface so that destroy can remove each one.
     */
    private val jsInterfaceNames = HashSet<String>()

    var visibilityChangedListener: ((isVisible: Boolean) -> Unit)? = null

    /**
     * Holds the URL at the moment stopLoading ran; clearHistory resets it to null.
     */
    var cancelledUrl: String? = null
        private set
    /** Track if the web view has been destroyed already to detect repeated calls */
    private var destroyed = false
    /**
     * Holds the last known visibility, so the listener fires only when the view switches between
     * visible and not visible.
     */
    private var visible =  false

    private fun removeAllJavascriptInterfaces() {
        jsInterfaceNames.forEach { javascriptInterfaceName ->
            super.removeJavascriptInterface(javascriptInterfaceName)
        }

        jsInterfaceNames.clear()
    }

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.displayZoomControls = false
        settings.builtInZoomControls = true
        settings.setSupportMultipleWindows(true)
        settings.setAppCacheEnabled(true)
        settings.setAppCachePath(context.cacheDir.absolutePath)

        // A null or blank user agent keeps the WebView default.
        if (userAgent != null && userAgent.isNotBlank())
            settings.userAgentString = userAgent

        settings.mediaPlaybackRequiresUserGesture = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        } else {
            CookieManager.getInstance().setAcceptCookie(true)
        }

        // Sets the starting visibility so that the first real change is detected.
        visible = visibility == View.VISIBLE
    }

    override fun addJavascriptInterface(jsInterface: Any, jsInterfaceName: String) {
        if (destroyed) {
            DraraTixLog.e("addJavascriptInterface called when webview destroyed")
        } else if (jsInterfaceNames.add(jsInterfaceName)) {
            super.addJavascriptInterface(jsInterface, jsInterfaceName)
        }
    }

    override fun destroy() {
        if (destroyed) {
            DraraTixLog.e("Multiple calls to on DraraTixWebView.destroy().  Ignoring.")
        } else {
            // The blank page is loaded before destroyed is set, because loadUrl refuses to load
            // once the flag is true.
            loadUrl("about:blank")
            onPause()
            removeAllViews()
            removeAllJavascriptInterfaces()
            destroyed = true
            visibilityChangedListener = null
            webChromeClient = null
            webViewClient = android.webkit.WebViewClient()
            // Defers the platform destroy to a later turn of the main thread, after this call has
            // returned.
            post { super.destroy() }
        }
    }

    override fun loadUrl(url: String) {
        if (destroyed) {
            DraraTixLog.e("Load URL called when webview destroyed")
        } else {
            super.loadUrl(url)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        val isVisible = visibility == View.VISIBLE
        if (isVisible != this.visible) {
            this.visible = isVisible
            visibilityChangedListener?.invoke(isVisible)
        }
    }

    override fun removeJavascriptInterface(jsInterfaceName: String) {
        if (destroyed) {
            DraraTixLog.e("removeJavascriptInterface called when webview destroyed")
        } else if (jsInterfaceNames.remove(jsInterfaceName)) {
            super.removeJavascriptInterface(jsInterfaceName)
        }
    }

    override fun clearHistory() {
        cancelledUrl = null
        super.clearHistory()
    }

    override fun stopLoading() {
        DraraTixLog.d("stopLoading called for $url")
        cancelledUrl = url
        super.stopLoading()
    }
}
