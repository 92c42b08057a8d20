/*
 * Lets suspend callers dispatch a named custom event with a detail string into a WebView,
 * switching to the main thread for the call.
 */
package app.imagecache

import android.annotation.TargetApi
import android.webkit.WebView

import app.util.compat.dispatchCustomEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WebViewCustomEventHandler(
    val webView: WebView
) {

    @TargetApi(21)
    suspend fun sendCustomEvent(eventName: String, eventDetail: String) {
        withContext(Dispatchers.Main) {
            webView.dispatchCustomEvent(eventName, eventDetail)
        }
    }
}
