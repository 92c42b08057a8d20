package app.imagecache

import android.webkit.WebView

/**
 * Dispatches a custom event to the page loaded in a WebView.
 *
 * @param eventName an event name
 * @param eventDetail the detail passed with the event
 */
internal class SendCustomEventJob(private val webView: WebView, private val eventName: String, private val eventDetail: String) {
    /**
     * Run the job
     */
    fun run() {
        // The name and detail are inserted verbatim between single quotes. For example, name "a"
        // and detail "b" give window.dispatchEvent(new CustomEvent('a', { detail: 'b' }));.
        val js = StringBuilder("window.dispatchEvent(new CustomEvent('")
            .append(eventName)
            .append("', { detail: '")
            .append(eventDetail)
            .append("' }));")
            .toString()
        // The null callback discards the script's result.
        webView.evaluateJavascript(js, null)
    }
}
