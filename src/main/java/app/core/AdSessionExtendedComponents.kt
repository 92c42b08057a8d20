package app.core

import ad.offer.Offer
import sdk.presentation.AdInfo
import app.network.NetworkConnectionMonitor
import app.draratix.callbacks.Scheduler
import app.draratix.callbacks.WebPageClient
import app.tracking.AdConfig
import app.media.image.MraidJSInterface
import app.media.image.ErrorDialogContract
import app.timing.EventControllerWrapper
import app.timing.VastEventTracker
import app.tracking.events.TrackingResult
import m.a.a1.h_2

/**
 * Adds per-placement values to the shared components. Names and types differ here too; adConfig
 * is an Offer, and featureToggles the AdConfig.
 */
internal interface AdSessionExtendedComponents : AdSessionComponents {
    val featureToggles: AdConfig

    val resultStream: h_2<TrackingResult>

    val metricsCollector: EventControllerWrapper

    val downloadQueue: MraidJSInterface

    val adConfig: Offer

    val adUnit: AdInfo

    val bannerConfig: NetworkConnectionMonitor

    val identityStore: ErrorDialogContract

    val placementName: String

    val publisherId: String

    val creativeStore: VastEventTracker

    val scheduler: Scheduler

    val timeoutMillis: Long

    val webPageClient: WebPageClient
}
