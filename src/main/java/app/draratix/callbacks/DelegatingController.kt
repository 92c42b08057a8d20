/*
 * Implements the ad session component interface by forwarding every property and factory call to
 * the wrapped delegate without copying anything. Each getter reads the delegate at the moment of
 * access, so any change in the delegate shows through at once. The one mutable forwarded property,
 * adPresenter, writes through to the delegate as well. The only state this class keeps itself is
 * viewController, which the delegate never sees.
 */
package app.draratix.callbacks

import ad.offer.AdResponse
import ad.offer.Offer
import ad.offer.Question
import android.content.Context
import app.tracking.AdProgressTracking
import app.events.EventController
import app.consent2.ConsentSource
import app.core.AdSessionComponents
import app.core.AdSessionExtendedComponents
import app.core.ConfigMarker
import app.core.JSEngine
import app.network.NetworkConnectionMonitor
import app.update.InitializationController
import app.update.UpdateController
import app.media.image.ErrorDialogContract
import app.media.image.ImageCacheManager
import app.media.image.MraidJSInterface
import app.imagecache.StorePictureManager
import f.a.a.a.params.DeviceParameterCollector
import f.a.a.a.params.PreloadedVastData
import app.preload2.CacheController
import app.placement2.PlacementController
import app.preferences.PreferenceController
import app.preload.PreloadController
import app.omsession.AdPresenter
import sdk.presentation.AdResultListener
import app.powersave.PowerSaveModeListener
import app.timing.EventControllerWrapper
import app.timing.VastEventTracker
import app.trampoline.TrampolineEvent
import app.preload2.PreloadedMraidManager
import app.draratix.callbacks.Scheduler
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.network.NetworkController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Internal, so only code in the same module can wrap a delegate this way.
 */
internal class DelegatingController(private val delegate: AdSessionExtendedComponents) : AdSessionExtendedComponents {
    
    /**
     * Like every forwarded property here, this uses a custom getter rather than an initializer, so
     * nothing is captured when the wrapper is built.
     */
    override val offer: Offer get() = delegate.offer
    override val adProgressTracker: AdProgressTracking get() = delegate.adProgressTracker
    override val context: Context get() = delegate.context
    override val placementController: PlacementController get() = delegate.placementController
    override val networkController: NetworkController get() = delegate.networkController
    override val consentController: ConsentSource get() = delegate.consentController
    override val resultListener: AdResultListener get() = delegate.resultListener
    /**
     * Returns whatever scope the delegate reports, so work launched through this wrapper lives and
     * is cancelled with that scope.
     */
    override val scope: CoroutineScope get() = delegate.scope
    override val distributorId: String get() = delegate.distributorId
    override val consentStatus: ConsentStatus get() = delegate.consentStatus
    override val storePictureManager: StorePictureManager get() = delegate.storePictureManager
    override val preferenceController: PreferenceController get() = delegate.preferenceController
    /**
     * Both reads and writes go to the delegate. A presenter set here is visible to every other
     * holder of the same delegate, and setting null clears it there too.
     */
    override var adPresenter: AdPresenter?
        get() = delegate.adPresenter
        set(presenter) {
            delegate.adPresenter = presenter
        }
    override val updateController: UpdateController get() = delegate.updateController
    override val errorController: ClientErrorControllerIf get() = delegate.errorController
    override val internetConnectionDialog: ErrorDialogContract get() = delegate.internetConnectionDialog
    override val deviceInfo: DeviceParameterCollector get() = delegate.deviceInfo
    override val threadAssert: ThreadAssert get() = delegate.threadAssert
    override val preloadController: PreloadController get() = delegate.preloadController
    override val mraidJsInterface: MraidJSInterface get() = delegate.mraidJsInterface
    override val powerSaveModeListener: PowerSaveModeListener get() = delegate.powerSaveModeListener
    override val imageCacheManager: ImageCacheManager get() = delegate.imageCacheManager
    /**
     * The delegate's scheduler, not a separate instance, so tasks queued through either reach the
     * same object.
     */
    override val scheduler: Scheduler get() = delegate.scheduler
    override val mraidController: PreloadedMraidManager get() = delegate.mraidController
    override val preloadedVastData: PreloadedVastData get() = delegate.preloadedVastData
    /**
     * Non-null here, although createAdController accepts a nullable customData; only the delegate
     * decides what a null input turns into.
     */
    override val customData: String get() = delegate.customData
    override val userId: String get() = delegate.userId
    override val cacheController: CacheController get() = delegate.cacheController
    override val eventController: EventController get() = delegate.eventController
    override val initializationController: InitializationController get() = delegate.initializationController
    override val jsEngine: JSEngine get() = delegate.jsEngine
    /**
     * A channel hands each element to a single receiver, so when the delegate returns the same
     * channel, consumers reading here and consumers reading the delegate compete for the same
     * TrampolineEvent values.
     */
    override val resultStream: ReceiveChannel<TrampolineEvent> get() = delegate.resultStream
    override val videoTrackingDelegate: VastEventTracker get() = delegate.videoTrackingDelegate
    override val closeWindowDelay: Long get() = delegate.closeWindowDelay
    override val catalogFrameParams: String get() = delegate.catalogFrameParams
    override val networkConnectionMonitor: NetworkConnectionMonitor get() = delegate.networkConnectionMonitor
    override val pageTimeRecorder: EventControllerWrapper get() = delegate.pageTimeRecorder
    override val storageHelper: ConfigMarker get() = delegate.storageHelper
    /**
     * The WebPageClient from this package, which passes WebView callbacks on to whichever
     * PageEventListener is attached to it.
     */
    override val webPageClient: WebPageClient get() = delegate.webPageClient
    
    /**
     * The result comes from the delegate's own createAdController; nothing from this wrapper is
     * passed in, viewController included.
     */
    override fun createAdController(
        applicationModule: AdSessionComponents,
        ad: Offer,
        resultListener: AdResultListener?,
        customData: String?,
        closeWindowDelay: Long,
        catalogFrameParams: String,
        trampolineChannel: ReceiveChannel<TrampolineEvent>,
        adProgressTracker: AdProgressTracking?
    ): DelegatingController {
        // All eight arguments reach the delegate unchanged and in the same order, the nullable
        // resultListener, customData and adProgressTracker included.
        return delegate.createAdController(applicationModule, ad, resultListener, customData, closeWindowDelay, catalogFrameParams, trampolineChannel, adProgressTracker)
    }

    /**
     * Arguments pass through unchanged; a null resultListener or adResponse reaches the delegate as is.
     */
    override fun createAdBinding(resultListener: AdResultListener?, adResponse: AdResponse?): AdBinding {
        return delegate.createAdBinding(resultListener, adResponse)
    }

    /**
     * Arguments pass through unchanged, including nullable resultListener and adResponse and the full
     * question list.
     */
    override fun createAdContext(
        resultListener: AdResultListener?,
        imageCacheManager: ImageCacheManager,
        platformData: DeviceParameterCollector,
        preloadedVastData: PreloadedVastData,
        adResponse: AdResponse?,
        requiredInformation: List<Question>
    ): AdContext {
        return delegate.createAdContext(resultListener, imageCacheManager, platformData, preloadedVastData, adResponse, requiredInformation)
    }

    /**
     * Held only by this wrapper and never forwarded. It starts null, so readers must handle the
     * case where no controller has been attached yet.
     */
    var viewController: DraraTixBaseViewController? = null
}
