/*
 * Turns presentation changes (sharing shown, sharing closed, ad closed) into
 * hyprAdPresentationChanged custom events for the page in a WebView. Each override launches a
 * coroutine in the given scope, tagged with a coroutine name. The paused and resumed senders also
 * read webBridge, so every event goes through one WebView channel.
 */
package app.presentation

import android.annotation.TargetApi
import android.os.Build
import android.webkit.WebView
import app.imagecache.WebViewCustomEventHandler
import core.presentation.PresentationCustomEventController
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * Default implementation of [PresentationCustomEventController]
 * Uses a [WebViewCustomEventHandler] to dispatch the custom events to
 * webview implemented components.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
internal class WebViewPresentationEvents(webView: WebView, scope: CoroutineScope) : PresentationCustomEventController, CoroutineScope by scope + CoroutineName("DefaultWebViewPresentationCustomEventController") {

    internal val webBridge = WebViewCustomEventHandler(webView)

    override fun sendSharingPresented() {
        // Runs on the main dispatcher because WebView calls belong on the UI thread. The method
        // returns at once without waiting for the event to be delivered.
        launch(Dispatchers.Main) {
            webBridge.sendCustomEvent("hyprAdPresentationChanged", "sharing_presented")
        }
    }

    override fun sendSharingClosed() {
        launch(Dispatchers.Main) {
            webBridge.sendCustomEvent("hyprAdPresentationChanged", "sharing_closed")
        }
    }

    override fun sendAdClosed() {
        launch(Dispatchers.Main) {
            webBridge.sendCustomEvent("hyprAdPresentationChanged", "ad_closed")
        }
    }
}
