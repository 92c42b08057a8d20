/*
 * Waits, then reports an exit error and calls the controller's timeout handler when the thank-you
 * web view's load progress is still below 100.
 */
package app.vast.playback

import app.imagecache.ClientErrorType
import com.draratix.android.sdk.activity.DraraTixVastViewController
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext

class ThankYouTimeoutCheck(private val controller: DraraTixVastViewController) {
    // Reports and closes the thank-you page if it has not fully loaded after 8 seconds.
    suspend fun run() {
        delay(8000L)
        if (coroutineContext.isActive && controller.webView.progress != 100) {
            // Severity 2 is below ClientErrorController's default threshold of 3, so with that
            // default it is only logged.
            controller.errorController.sendClientError(
                ClientErrorType.HYPRErrorExitingAd,
                "Error loading the thank you page for vast.",
                2,
            )
            controller.onThankYouTimeout()
        }
    }
}
