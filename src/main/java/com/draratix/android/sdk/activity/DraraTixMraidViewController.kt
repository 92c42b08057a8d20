/*
 * Runs an MRAID offer inside the full-screen web view controller. It makes itself the controller
 * of the shared MRAID JS interface and exposes that interface to the page. Each bridge call is
 * wrapped in `launch`, so the work runs in the controller's coroutine scope instead of inside the
 * bridge callback. Once the page has finished, a load runnable is posted to the root view and the
 * page gets an "mraidReady" custom event.
 */
package com.draratix.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.provider.CalendarContract
import android.view.View
import app.draratix.callbacks.DelegatingController
import app.draratix.callbacks.WebViewLoadRunnable
import app.media.image.MraidController
import app.media.image.Result
import app.util.compat.dispatchCustomEvent
import com.draratix.android.sdk.analytics.AdClosedAction
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * An MRAID offer: the ad's page with the MRAID bridge ("mraidJSInterface"), whose calls open
 * links, close the ad, lock the orientation, hide the native close button for the ad's own, store
 * pictures, add calendar events and play videos.
 */
class DraraTixMraidViewController internal constructor(activity: Activity, components: DelegatingController) :
    DraraTixBaseFullScreenWebViewController(activity, components), MraidController {
    /**
     * Hands this controller out as the page-finished listener.
     */
    override val pageFinishedListener: Any get() = this

    override fun addViews() {
        super.addViews()
        // Set before the interface is exposed, so any call the page makes through it reaches this
        // controller.
        components.mraidJsInterface.mraidController = this
        // A WebView only injects an added interface into pages loaded after the call, so this must
        // happen before the ad's page loads; the page's script reaches it under this global name.
        webView.addJavascriptInterface(components.mraidJsInterface, "mraidJSInterface")
        // The native close button starts visible; useCustomCloseMraid can hide it later.
        showCloseButton()
    }

    /** The ad's page has loaded: it is shown and told it is ready. */
    fun handlePageFinished(url: String, b: Boolean) {
        // The `!!` throws if the page client has no page listener. Posting queues the runnable
        // behind the work already pending on the root view's thread.
        root.post(WebViewLoadRunnable(components.webPageClient.pageListener!!, webView))
        // The event detail is a JSON object holding the URL, for example {"url":"a.html"} for the
        // URL "a.html".
        webView.dispatchCustomEvent("mraidReady", JSONObject().put("url", url).toString())
    }

    override fun openMraid(url: String) {
        launch { openUrl(url) }
    }

    override fun closeMraid() {
        launch { closeAd(AdClosedAction.UNKNOWN) }
    }

    override fun setOrientationMraid(forceOrientation: String, allowOrientationChange: Boolean) {
        launch {
            // A forced orientation wins over the flag. ("portrait", false) gives sensor portrait,
            // ("none", true) gives unspecified, and ("none", false) locks the current orientation.
            activity.requestedOrientation = when {
                forceOrientation == "portrait" -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                forceOrientation == "landscape" -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                allowOrientationChange -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                else -> ActivityInfo.SCREEN_ORIENTATION_LOCKED
            }
        }
    }

    override fun createCalendarEventMraid(params: String) {
        launch {
            try {
                // Only malformed JSON reaches the catch. optString returns an empty string for a
                // missing key, so an event without "description" still opens the insert screen
                // with an empty title.
                val event = JSONObject(params)
                activity.startActivity(Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.Events.TITLE, event.optString("description"))
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, event.optString("location")))
            } catch (e: JSONException) {
                DraraTixLog.e("Unreadable calendar event: $params")
            }
        }
    }

    override fun storePictureMraid(url: String) {
        launch {
            // A failure is logged and also reported to the page as a "storePictureError" event
            // carrying the failure code.
            when (val result = components.storePictureManager.storePicture(url)) {
                is Result.Success -> DraraTixLog.d("Picture stored at ${result.value}")
                is Result.Failure -> {
                    DraraTixLog.e("Picture not stored: ${result.message}")
                    webView.dispatchCustomEvent("storePictureError", JSONObject().put("code", result.code).toString())
                }
            }
        }
    }

    override fun playVideoMraid(url: String) {
        launch { activity.startActivity(Intent(activity, DraraTixVideoPlayerActivity::class.java).putExtra(DraraTixVideoPlayerActivity.EXTRA_URL, url)) }
    }

    override fun useCustomCloseMraid(useCustomClose: Boolean) {
        // GONE rather than INVISIBLE, so the hidden native button takes no space and gets no taps.
        launch { closeButton.visibility = if (useCustomClose) View.GONE else View.VISIBLE }
    }
}
