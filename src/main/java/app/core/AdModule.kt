package app.core

import ad.offer.Offer
import app.ad.AdInfo
import app.tracking.AdConfig
import app.tracking.events.TrackingResult
import m.a.a1.h_2

/** The per-ad components of one presented offer, built as the SDK's services name its parts. */
internal fun AdModule(
    applicationModule: AdSessionComponents,
    ad: Offer,
    adInfo: AdInfo?,
    requestId: String?,
    requestTimestamp: Long,
    catalogFrameParams: String,
    trampolineChannel: h_2<TrackingResult>,
    adConfig: AdConfig
): AdSessionExtendedComponents = DelegatingAdContext(
    applicationModule, ad, checkNotNull(adInfo), requestId.orEmpty(), requestTimestamp, catalogFrameParams,
    trampolineChannel = trampolineChannel, adModel = adConfig
)

/** The core web view's console watcher under the name the SDK's services use. */
typealias WebViewChromeClient = ConsoleErrorChromeClient
