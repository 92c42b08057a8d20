/*
 * Notifies the page, through the controller's bridge, that the app resumed.
 */
package app.presentation

internal class AppResumedSender(private val controller: WebViewPresentationEvents) {

    suspend fun send() {
        controller.webBridge.sendCustomEvent("hyprAdPresentationChanged", "app_resumed")
    }
}
