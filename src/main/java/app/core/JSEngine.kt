package app.core

import java.io.Closeable

/**
 * The JS engine handle; close may throw IOException. WebViewController implements it.
 */
interface JSEngine : Closeable {
    /** Evaluates [url], a JavaScript snippet, in the engine on the main thread. */
    suspend fun loadOnMainDispatcher(url: String)

    /** Exposes [interfaceClass]'s @JavascriptInterface methods to the engine as [interfaceName]. */
    fun addJavaScriptInterface(interfaceClass: Any, interfaceName: String)
}
