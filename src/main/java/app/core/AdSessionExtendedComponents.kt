/*
 * Extends the shared session services with the values of one presented offer, from the offer, its
 * listener and result stream to its trackers and page clients. AdModule builds it as a
 * DelegatingAdContext.
 */
package app.core

import ad.offer.Offer
import sdk.presentation.AdResultListener
import app.network.NetworkConnectionMonitor
import app.draratix.callbacks.Scheduler
import app.draratix.callbacks.WebPageClient
import app.tracking.AdProgressTracking
import app.media.image.MraidJSInterface
import app.media.image.ErrorDialogContract
import app.timing.EventControllerWrapper
import app.timing.VastEventTracker
import app.trampoline.TrampolineEvent
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Adds per-placement values to the shared components.
 */
internal interface AdSessionExtendedComponents : AdSessionComponents {
    val adProgressTracker: AdProgressTracking

    val resultStream: ReceiveChannel<TrampolineEvent>

    val pageTimeRecorder: EventControllerWrapper

    val mraidJsInterface: MraidJSInterface

    val offer: Offer

    /**
     * Non-null here although the factory takes a nullable listener, since AdModule's checkNotNull
     * throws IllegalStateException on null.
     */
    val resultListener: AdResultListener

    val networkConnectionMonitor: NetworkConnectionMonitor

    val internetConnectionDialog: ErrorDialogContract

    /**
     * Empty when AdModule was given null customData.
     */
    val customData: String

    val catalogFrameParams: String

    val videoTrackingDelegate: VastEventTracker

    val scheduler: Scheduler

    val closeWindowDelay: Long

    val webPageClient: WebPageClient
}
