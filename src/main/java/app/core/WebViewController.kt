package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.draratix.android.sdk.analytics.ClientErrorControllerIf

class WebViewController internal constructor(internal val context: Context) : JSEngine {
    /** Used to report client errors. */
    var clientErrorController: ClientErrorControllerIf? = null

    /** The web view managed by this controller. */
    lateinit var webview: WebView

    /** The web view under the name the script evaluation uses. */
    internal val webView: WebView get() = webview

    /** True once an uncaught JavaScript error was logged. */
    @JvmField
    var hasUncaughtError: Boolean = false

    /**
     * Console message substrings that mark an uncaught JavaScript error.
     */
    internal val jsErrorPatterns: List<String> = listOf(
        "Uncaught ReferenceError",
        "Uncaught SyntaxError",
        "Unexpected token",
        "Uncaught TypeError"
    )

    /**
     * Listeners notified when an uncaught JavaScript error is logged.
     */
    internal val errorListeners = mutableListOf<MessageListener>()

    @SuppressLint("AddJavascriptInterface")
    override fun addJavaScriptInterface(interfaceClass: Any, interfaceName: String) {
        // webview must be assigned first, because reading an unset lateinit property throws.
        webview.addJavascriptInterface(interfaceClass, interfaceName)
    }

    override suspend fun loadOnMainDispatcher(url: String) = withContext(Dispatchers.Main) {
        webview.evaluateJavascript(url, null)
    }

    /**
     * JavaScript is turned off and both clients are detached before loading about:blank, so that
     * load reaches no callbacks. destroy comes last, and the web view must not be used afterwards.
     */
    override fun close() {
        webview.settings.javaScriptEnabled = false
        webview.webViewClient = WebViewClient()
        webview.webChromeClient = null
        webview.loadUrl("about:blank")
        webview.destroy()
    }
}
