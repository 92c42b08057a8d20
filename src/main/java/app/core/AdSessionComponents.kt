/*
 * Declares, as one internal interface, the services an ad session shares and three factories that
 * build its controller, context and listener-response pairing from them. As an
 * SdkController.Module, it also stands wherever such a module is expected, and it redeclares
 * eventController as this package's EventController. The factories take many of the same service
 * types the properties expose, so an implementation can feed its own services back into them.
 */
package app.core

import ad.offer.AdResponse
import ad.offer.Offer
import ad.offer.Question
import app.imagecache.StorePictureManager
import app.preload.PreloadController
import sdk.presentation.AdResultListener
import app.draratix.callbacks.AdContext
import app.draratix.callbacks.DelegatingController
import app.draratix.callbacks.SessionPair
import app.tracking.AdProgressTracking
import app.events.EventController
import app.consent2.ConsentSource
import app.update.InitializationController
import app.update.UpdateController
import app.media.image.ImageCacheManager
import f.a.a.a.params.DeviceParameterCollector
import f.a.a.a.params.PreloadedVastData
import app.preload2.CacheController
import app.preload2.PreloadedMraidManager
import app.preferences.PreferenceController
import app.controller.SdkController
import app.powersave.PowerSaveModeListener
import app.trampoline.TrampolineEvent
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.consent.ConsentStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Shared services for one ad session. deviceInfo holds the device parameters.
 */
internal interface AdSessionComponents : SdkController.Module {
    /**
     * Receives the component set itself as its first argument, so the controller can reach the
     * same services. The result stream type is covariant, so a stream of any TrampolineEvent
     * subtype fits.
     */
    fun createAdController(applicationModule: AdSessionComponents, ad: Offer, resultListener: AdResultListener?, customData: String?, closeWindowDelay: Long, catalogFrameParams: String, trampolineChannel: ReceiveChannel<TrampolineEvent>, adProgressTracker: AdProgressTracking?): DelegatingController

    /**
     * Three of its parameters have the types of imageCacheManager, deviceInfo and
     * preloadedVastData below. adResponse may be null, and requiredInformation is a list of
     * Question values.
     */
    fun createAdContext(resultListener: AdResultListener?, imageCacheManager: ImageCacheManager, deviceParameterCollector: DeviceParameterCollector, preloadedVastData: PreloadedVastData, adResponse: AdResponse?, requiredInformation: List<Question>): AdContext

    /**
     * Builds the SessionPair linking a result listener to its response.
     */
    fun createAdBinding(resultListener: AdResultListener?, adResponse: AdResponse?): SessionPair

    val preloadedVastData: PreloadedVastData

    val storageHelper: ConfigMarker

    val powerSaveModeListener: PowerSaveModeListener

    val consentStatus: ConsentStatus

    val deviceInfo: DeviceParameterCollector

    /**
     * ConsentSource declares no members, so code holding only this property can call nothing on it
     * without a cast.
     */
    val consentController: ConsentSource

    val errorController: ClientErrorControllerIf

    val updateController: UpdateController

    val cacheController: CacheController

    /**
     * Overrides the member SdkController.Module declares; through it the session sends offer
     * completion requests, duration updates and web-traffic time spent.
     */
    override val eventController: EventController

    val preferenceController: PreferenceController

    val storePictureManager: StorePictureManager

    val scope: CoroutineScope

    val imageCacheManager: ImageCacheManager

    val initializationController: InitializationController

    val mraidController: PreloadedMraidManager

    val preloadController: PreloadController

    /**
     * A Closeable handle whose snippets are evaluated on the main thread; createAdProgressTracker
     * takes this type.
     */
    val jsEngine: JSEngine
}
