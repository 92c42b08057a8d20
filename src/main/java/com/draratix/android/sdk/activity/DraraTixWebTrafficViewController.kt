/*
 * Builds the web-traffic offer screen on top of the base full-screen web view controller and
 * drives the visit through it. addViews re-parents the base web view and close button into a
 * column of header, web view and footer, and makes this controller the web page client's listener.
 * start subscribes to trampoline events and runs the base start only when the offer does not skip
 * its proscenium. A successful trampoline loads its first URL and sets visiting; from then on one
 * PageTimingEvent is kept per visited page. closeAd sends the current page's timing, then picks
 * between the error dialog, the thank-you page and a real close.
 */
package com.draratix.android.sdk.activity

import ad.offer.WebTrafficOffer
import ads.timing.TimingEvent
import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.clock2.ElapsedTimer
import app.draratix.callbacks.DelegatingController
import app.draratix.callbacks.WebPageClient
import app.footer.FooterPresenter
import app.imagecache.ClientErrorType
import app.timing.PageTimingEvent
import app.trampoline.TrampolineEvent
import app.util.compat.CompatUtils
import app.vast.playback.trampolineSubscriptionCoroutine
import app.vast.playback.webTrafficFlagCoroutine
import app.vast.playback.webTrafficLoadCoroutine
import com.draratix.android.R
import com.draratix.android.sdk.analytics.AdClosedAction
import com.draratix.android.sdk.footer.FooterContract
import com.draratix.android.sdk.footer.FooterView
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch

/**
 * A web-traffic offer: a header with the close button and a footer with navigation over the
 * pages the trampoline (from the JS core) names. Closing the visit shows the offer's thank-you
 * page, unless the offer skips it; a failed trampoline shows the error dialog.
 */
class DraraTixWebTrafficViewController internal constructor(activity: Activity, components: DelegatingController) :
    DraraTixBaseFullScreenWebViewController(activity, components), WebPageClient.TrafficControllerHost,
    FooterContract.URLPresenter, FooterContract.NavigationPresenter {
    /**
     * The offer is cast on every read, so an offer of any other type throws ClassCastException
     * here.
     */
    private val trafficOffer get() = offer as WebTrafficOffer
    val resultStream: ReceiveChannel<TrampolineEvent> get() = components.resultStream

    /** The trampoline failed: closing shows the error dialog. */
    var trampolineFailed = false
    /**
     * Set when a visit starts and cleared when closing switches to the thank-you page.
     */
    var checkForInsecureRequests = false
    /**
     * True from a successful trampoline until the first close; onPageStarted checks it so that
     * pages outside the visit are not timed.
     */
    private var visiting = false
    private val footerView = FooterView(activity)
    /**
     * Timing of the page now shown, or null before the first visited page and after its timing is
     * sent.
     */
    private var pageTiming: PageTimingEvent? = null
    /**
     * Assigned in addViews; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var footer: FooterPresenter

    override fun addViews() {
        super.addViews()
        // Both views leave the root first because a view that still has a parent cannot be added
        // to the header or column.
        root.removeView(webView)
        root.removeView(closeButton)
        val header = LinearLayout(activity).apply {
            id = R.id.draratix_header
            setBackgroundColor(CompatUtils.parseColor(trafficOffer.header.backgroundColor))
            minimumHeight = CompatUtils.dipToPixels(trafficOffer.header.minHeight, activity)
            // This empty view has zero width and weight 1, so it takes the row's spare width and
            // pushes the close button to the right end.
            addView(View(activity), LinearLayout.LayoutParams(0, 0, 1f))
            closeButton.setColorFilter(CompatUtils.parseColor(trafficOffer.header.closeButtonColor))
            addView(closeButton)
        }
        val column = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(header, LinearLayout.LayoutParams(-1, -2))
            // The web view gets height 0 with weight 1, so it fills whatever height the header and
            // footer leave.
            addView(webView, LinearLayout.LayoutParams(-1, 0, 1f))
            addView(footerView.layout, LinearLayout.LayoutParams(-1, -2))
        }
        // Index 0 puts the column under any root children still present, so those are drawn over
        // it.
        root.addView(column, 0, FrameLayout.LayoutParams(-1, -1))
        footer = FooterPresenter(this, this, trafficOffer.footer, footerView, true, components.imageCacheManager)
        components.webPageClient.listener = this
    }

    override fun start() {
        // The subscription is launched before the proscenium check, so trampolines are received
        // whether or not the base start runs.
        launch { trampolineSubscriptionCoroutine() }
        if (!trafficOffer.skipProscenium) super.start()
    }

    /** A trampoline from the JS core: its pages are visited, or the ad fails. */
    fun onTrampoline(result: TrampolineEvent) {
        when (result) {
            is TrampolineEvent.Success -> {
                // Only the first URL is visited; an empty list is flagged the same way as an
                // Error.
                val url = result.session.urls.firstOrNull()
                if (url == null) {
                    launch { webTrafficFlagCoroutine() }
                    return
                }
                visiting = true
                checkForInsecureRequests = true
                showCloseButton()
                components.scope.launch { components.adProgressTracker.startTracking(result.session.viewingId) }
                webView.loadUrl(url)
            }
            is TrampolineEvent.Error -> launch { webTrafficFlagCoroutine() }
        }
    }

    override fun closeAd(action: AdClosedAction) {
        // The timing of the current page is sent with CLOSED before any branch, whatever the close
        // leads to.
        sendPageTiming(TimingEvent.Trigger.CLOSED)
        when {
            trampolineFailed -> {
                trampolineFailed = false
                showErrorDialog()
            }
            // Example: during a visit the first close clears visiting and loads the thank-you
            // page, so a second close reaches the else branch and closes the ad.
            visiting && !trafficOffer.skipThankYouScreen -> {
                visiting = false
                checkForInsecureRequests = false
                // The timer is started before loadPage so that it covers the whole load of the
                // thank-you page.
                startPageLoadTimer { launch { webTrafficLoadCoroutine() } }
                loadPage(offer.catalogFrameUrl)
            }
            else -> super.closeAd(action)
        }
    }

    /** A visited page starts loading: the last page's times are sent and this page is timed. */
    fun onPageStarted(url: String) {
        if (!visiting) return
        sendPageTiming(TimingEvent.Trigger.NAVIGATED_AWAY)
        pageTiming = PageTimingEvent(url, ElapsedTimer(), ElapsedTimer(), ElapsedTimer(), ElapsedTimer(), components.pageTimeRecorder.eventController).apply {
            pageLoadTimingActive = true
            timeOnPageTimingActive = true
            onVisibilityChanged(true)
        }
    }

    fun onPageFinished() {
        // Only the load time ends here; the event is sent later, when the user navigates away or
        // closes.
        pageTiming?.finishTiming(TimingEvent.Trigger.PAGE_LOADED)
    }

    private fun sendPageTiming(trigger: TimingEvent.Trigger) {
        pageTiming?.run {
            finishTiming(trigger)
            sendTimingEvent()
        }
        // Cleared after sending so that one page's timing is sent at most once.
        pageTiming = null
    }

    override fun onPause() {
        super.onPause()
        // The page counts as hidden while the activity is paused and as shown again on resume.
        pageTiming?.onVisibilityChanged(false)
    }

    override fun onResume() {
        super.onResume()
        pageTiming?.onVisibilityChanged(true)
    }

    /** A web-traffic page made a plain http request. */
    fun onInsecureRequest() {
        components.errorController.sendClientError(ClientErrorType.HYPRErrorTypeUnspecified, "Insecure request on web traffic page ${webView.url}", 3)
    }

    override fun didTapURL(url: String) = openUrl(url)

    override fun didTapBack() {
        // Guarded so that a tap with no history does nothing.
        if (webView.canGoBack()) webView.goBack()
    }

    override fun didTapForward() {
        if (webView.canGoForward()) webView.goForward()
    }
}
