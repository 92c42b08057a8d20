/*
 * Exposes a JavaScript-callable object whose methods each forward their arguments unchanged to an
 * optional delegate. It parses, checks and stores nothing itself, so every JSON or string payload
 * reaches the delegate exactly as the page sent it. Only the methods annotated with
 * JavascriptInterface are reachable from page script on modern Android.
 */
package f.a.a.a.jsbridge

import android.webkit.JavascriptInterface

/**
 * Bridge exposed to JavaScript that forwards calls to the delegate
 */
class JsBridge(private var delegate: JsBridgeDelegate?) : JsBridgeDelegate {
    /**
     * @see JsBridgeDelegate.abort
     */
    @JavascriptInterface
    override fun abort(context: String) {
        // When the delegate is null, this and every other method in the class does nothing. The
        // WebView calls these methods on its own bridge thread, not the main thread, so the
        // delegate must do any thread switching.
        delegate?.abort(context)
    }

    /**
     * @see JsBridgeDelegate.presentDialog
     */
    @JavascriptInterface
    override fun presentDialog(presentDialogJsonString: String) {
        // The JSON arrives as a raw string. Parsing and error handling happen in the delegate.
        delegate?.presentDialog(presentDialogJsonString)
    }

    /**
     * @see JsBridgeDelegate.setRecoveryPostParameters
     */
    @JavascriptInterface
    override fun setRecoveryPostParameters(params: String) {
        delegate?.setRecoveryPostParameters(params)
    }

    /**
     * @see JsBridgeDelegate.setTrampoline
     */
    @JavascriptInterface
    override fun setTrampoline(trampoline: String) {
        delegate?.setTrampoline(trampoline)
    }

    /**
     * @see JsBridgeDelegate.startOMSession
     */
    @JavascriptInterface
    override fun startOMSession(sessionData: String) {
        delegate?.startOMSession(sessionData)
    }

    /**
     * @see JsBridgeDelegate.startWebtraffic
     */
    @JavascriptInterface
    override fun startWebtraffic(webTrafficJsonString: String) {
        delegate?.startWebtraffic(webTrafficJsonString)
    }

    /**
     * @see JsBridgeDelegate.adDidComplete
     */
    @JavascriptInterface
    override fun adDidComplete() {
        delegate?.adDidComplete()
    }

    /**
     * @see JsBridgeDelegate.closeAd
     */
    @JavascriptInterface
    override fun closeAd() {
        delegate?.closeAd()
    }

    /**
     * @see JsBridgeDelegate.endOMSession
     */
    @JavascriptInterface
    override fun endOMSession() {
        delegate?.endOMSession()
    }

    /**
     * @see JsBridgeDelegate.pageReady
     */
    @JavascriptInterface
    override fun pageReady() {
        delegate?.pageReady()
    }

    /**
     * @see JsBridgeDelegate.payoutComplete
     */
    @JavascriptInterface
    override fun payoutComplete() {
        delegate?.payoutComplete()
    }

    /**
     * @see JsBridgeDelegate.setClosable
     */
    @JavascriptInterface
    override fun setClosable(closable: Boolean) {
        // The WebView converts the JavaScript argument to a Kotlin Boolean before this call.
        delegate?.setClosable(closable)
    }
}
