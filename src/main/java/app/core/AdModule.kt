package app.core

import ad.offer.Offer
import sdk.presentation.AdResultListener
import app.tracking.AdProgressTracking
import app.trampoline.TrampolineEvent
import kotlinx.coroutines.channels.ReceiveChannel

/** The per-ad components of one presented offer, built as the SDK's services name its parts. */
internal fun AdModule(
    applicationModule: AdSessionComponents,
    ad: Offer,
    resultListener: AdResultListener?,
    customData: String?,
    closeWindowDelay: Long,
    catalogFrameParams: String,
    trampolineChannel: ReceiveChannel<TrampolineEvent>,
    adProgressTracker: AdProgressTracking
): AdSessionExtendedComponents = DelegatingAdContext(
    applicationModule, ad, checkNotNull(resultListener), customData.orEmpty(), closeWindowDelay, catalogFrameParams,
    trampolineChannel = trampolineChannel, progressTracker = adProgressTracker
)

/** The core web view's console watcher under the name the SDK's services use. */
typealias WebViewChromeClient = ConsoleErrorChromeClient
