/*
 * Joins one shared AdSessionComponents with per-ad values into one AdSessionExtendedComponents.
 * Members not overridden here are answered by the delegate through Kotlin class delegation. The
 * offer, listener, channel, tracker and web collaborators come from the constructor. Each default
 * is built once per instance.
 */
package app.core

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import ad.offer.Offer
import sdk.presentation.AdResultListener
import app.draratix.callbacks.Scheduler
import app.draratix.callbacks.WebPageClient
import app.tracking.AdProgressTracking
import app.media.image.DefaultInternetConnectionDialog
import app.media.image.InternetConnectionDialog
import app.media.image.MraidJSInterface
import app.network.LegacyNetworkConnectionMonitor
import app.network.NetworkConnectionMonitor
import app.network.NetworkConnectionMonitorApi24
import app.timing.EventControllerWrapper
import app.timing.VastEventTracker
import app.trampoline.TrampolineEvent
import app.vast.playback.DefaultPageReadyTimer
import app.webview.WebViewWithClosableNavBar
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Presents the constructor arguments under the AdSessionExtendedComponents property names, while
 * the other AdSessionComponents members forward to delegate. Default collaborators are built from
 * delegate's eventController, scope and context.
 */
internal class DelegatingAdContext(
    private val delegate: AdSessionComponents,
    private val ad: Offer,
    override val resultListener: AdResultListener,
    override val customData: String,
    override val closeWindowDelay: Long,
    override val catalogFrameParams: String,
    override val pageTimeRecorder: EventControllerWrapper = EventControllerWrapper(delegate.eventController),
    private val trampolineChannel: ReceiveChannel<TrampolineEvent>,
    private val progressTracker: AdProgressTracking,
    private val webViewClient: WebPageClient = WebPageClient(),
    override val mraidJsInterface: MraidJSInterface = MraidJSInterface(),
    private val pageReadyTimer: Scheduler = DefaultPageReadyTimer(delegate.scope),
    override val internetConnectionDialog: InternetConnectionDialog = DefaultInternetConnectionDialog(),
    override val networkConnectionMonitor: NetworkConnectionMonitor = if (Build.VERSION.SDK_INT < 24) {
        /**
         * Devices below API level 24 get the legacy monitor; a device on API 23 gets
         * LegacyNetworkConnectionMonitor, and API 24 or higher gets NetworkConnectionMonitorApi24.
         */
        LegacyNetworkConnectionMonitor(delegate.context)
    } else {
        NetworkConnectionMonitorApi24(delegate.context)
    },
    override val videoTrackingDelegate: VastEventTracker = VastEventTracker(),
    createWebViewWithClosableNavBar: (Context, AttributeSet?, Int) -> WebViewWithClosableNavBar = ::WebViewWithClosableNavBar,
) : AdSessionExtendedComponents, AdSessionComponents by delegate {
    // The same channel instance that was passed in, so this property and the caller's reference
    // drain one queue.
    override val resultStream: ReceiveChannel<TrampolineEvent> = trampolineChannel
    override val adProgressTracker: AdProgressTracking = progressTracker
    override val offer: Offer = ad
    // The page-ready timer is served under the scheduler name, bound to delegate.scope unless
    // another was passed.
    override val scheduler: Scheduler = pageReadyTimer
    override val webPageClient: WebPageClient = webViewClient
}
