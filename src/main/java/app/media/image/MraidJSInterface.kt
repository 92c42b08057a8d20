/*
 * Bridges calls from ad JavaScript to native code. Each method is exposed to the WebView and
 * forwards its arguments to the matching controller method. While no controller is set, every call
 * is dropped without effect.
 */
package app.media.image

import android.webkit.JavascriptInterface

/**
 * An interface that should be used to pass data between WebView and native code in an MRAID ad context
 */
internal class MraidJSInterface {

    var mraidController: MraidController? = null

    @JavascriptInterface
    fun open(url: String) {
        mraidController?.openMraid(url)
    }

    @JavascriptInterface
    fun close() {
        mraidController?.closeMraid()
    }

    @JavascriptInterface
    fun setOrientationProperties(allowOrientationChange: Boolean, forceOrientation: String) {
        // The argument order is swapped here: the controller takes the forced orientation first
        // and the allow flag second.
        mraidController?.setOrientationMraid(forceOrientation, allowOrientationChange)
    }

    @JavascriptInterface
    fun createCalendarEvent(params: String) {
        mraidController?.createCalendarEventMraid(params)
    }

    @JavascriptInterface
    fun storePicture(uri: String) {
        mraidController?.storePictureMraid(uri)
    }

    @JavascriptInterface
    fun playVideo(url: String) {
        mraidController?.playVideoMraid(url)
    }

    @JavascriptInterface
    fun useCustomClose(customClose: Boolean) {
        mraidController?.useCustomCloseMraid(customClose)
    }
}
