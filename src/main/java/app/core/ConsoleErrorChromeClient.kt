/*
 * Logs every WebView console message and checks its text against the controller's error patterns.
 * On a match it notifies the controller's error listeners, sets the controller's uncaught-error
 * flag and reports a shortened client error.
 */
package app.core

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import app.imagecache.ClientErrorType
import com.draratix.android.sdk.utility.DraraTixLog

/** Listens for errors logged to the console and takes the appropriate action. */
class ConsoleErrorChromeClient(
    private val manager: WebViewController,
) : WebChromeClient() {
    /**
     * Upper bound on the reported text, so a 1000-character message is sent as its first 800
     * characters.
     */
    private val maxErrorLength = 800

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        val message = consoleMessage.message()
        DraraTixLog.longDebugLog("SdkEngine", message)

        if (manager.jsErrorPatterns.any { message.contains(it) }) {
            DraraTixLog.e("Core threw an uncaught error. $message")
            // Iterates over a copy, so a listener that changes errorListeners does not disturb
            // this loop.
            manager.errorListeners.toList().forEach {
                it.onMessage(message)
            }
            manager.hasUncaughtError = true

            manager.clientErrorController?.sendClientError(
                errorType = ClientErrorType.HYPRErrorCollectionTypeJavaScriptEvaluation,
                errorMessage = message.substring(0, minOf(maxErrorLength, message.length)),
                severity = 4
            )
        }
        // Marks each message as handled, matched or not.
        return true
    }
}
