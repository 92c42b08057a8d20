/*
 * Verifies that pause, resume, sharing and close changes each become one page event. The WebView
 * subclass records every script passed to evaluateJavascript instead of running it. The main
 * looper is drained after each send, so work posted to the main scope has run before the next
 * step. The recorded scripts are then compared in order, one dispatch per change.
 */
package app.presentation

import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The presentation changes an ad screen sends its web content, as the events the page listens for. */
@RunWith(RobolectricTestRunner::class)
class WebViewPresentationEventsTest {
    @Test
    fun pauseResumeSharingAndCloseReachTheAdsWebContent() {
        val scripts = mutableListOf<String>()
        val web = object : WebView(RuntimeEnvironment.getApplication()) {
            override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) { scripts += script }
        }
        val scope = MainScope()
        val events = WebViewPresentationEvents(web, scope)
        val idle = { shadowOf(Looper.getMainLooper()).idle() }

        scope.launch { AppPausedSender(events).send() }; idle()
        scope.launch { AppResumedSender(events).send() }; idle()
        events.sendSharingPresented(); idle()
        events.sendSharingClosed(); idle()
        events.sendAdClosed(); idle()
        scope.cancel()
        // With its scope cancelled, the events object is expected to send nothing more, so this
        // close adds no sixth script.
        events.sendAdClosed(); idle()

        assertEquals(
            listOf("app_paused", "app_resumed", "sharing_presented", "sharing_closed", "ad_closed").map {
                "window.dispatchEvent(new CustomEvent('hyprAdPresentationChanged', { detail: '$it' }));"
            },
            scripts
        )
    }
}
