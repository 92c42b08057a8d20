/*
 * Builds and wires every SDK service for one distributor and user pair, then serves as the factory
 * for per-ad objects. Each service is a constructor default that uses parameters declared before
 * it, so one scope, thread assert, network controller, JS engine and error controller are shared
 * by all of them. Building the error controller also installs it into the JS engine and the thread
 * assert. Once the module exists, the create methods build an AdModule wrapped in a
 * DelegatingController, an AdContext and a SessionPair. The mutable presenter slot holds the
 * current AdPresenter.
 */
package app.core

import android.content.Context
import android.os.PowerManager
import android.webkit.WebView
import sdk.presentation.AdResultListener
import ad.offer.AdResponse
import ad.offer.Question
import ad.offer.Offer
import ads.tracking.ClientErrorController
import ads.tracking.DefaultEventController
import app.ads.tracking.DefaultParameterController
import app.consent2.ConsentController
import app.consent2.ConsentSource
import app.controller.StorageHelper
import app.tracking.AdProgressTracking
import app.events.EventController
import app.event.ParameterController
import app.factory.createAdProgressTracker
import app.factory.createStorePictureManager
import app.draratix.callbacks.AdContext
import app.draratix.callbacks.DelegatingController
import app.draratix.callbacks.SessionPair
import app.imagecache.DefaultImageCacheManager
import app.imagecache.StorePictureManager
import app.media.image.ImageCacheManager
import app.parameters.ParameterBundle
import app.params.DefaultPreloadedVastData
import f.a.a.a.params.DeviceParameterCollector
import app.params.PreloadedMraidParameters
import f.a.a.a.params.PreloadedVastData
import app.placement2.PlacementController
import app.placement.PlacementController as PlacementController2
import app.powersave.PowerSaveModeListener
import app.preferences.PreferenceController
import app.preferences2.LocalStorageController
import app.preferences.PreferencesController
import app.preload.DefaultCacheController
import app.preload.PreloadController
import app.preload2.CacheController
import app.preload2.PreloadedMraidManager
import app.omsession.AdPresenter
import app.trampoline.TrampolineEvent
import app.update.InitializationController
import app.update.UpdateController
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.assert_.DefaultThreadAssert
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.network.HttpNetworkController
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.powersavemode.DefaultPowerSaveModeListener
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.plus
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Kotlin evaluates default arguments left to right, and a default may only refer to parameters
 * declared before it, so reordering these parameters can break compilation. The defaults for
 * clientErrorController and consentController cast jsEngine to WebViewController, so a jsEngine of
 * any other type throws ClassCastException unless both of those are also passed in.
 */
internal class ApplicationModule(
    override val context: Context,
    override val distributorId: String,
    override val userId: String,
    override val scope: CoroutineScope = MainScope() + CoroutineName("DraraTixController"),
    override val threadAssert: ThreadAssert = DefaultThreadAssert(),
    override val networkController: NetworkController = HttpNetworkController(context),
    private val platformData: DeviceParameterCollector =
        DeviceParameterCollector(context, distributorId, userId, threadAssert = threadAssert),
    override val jsEngine: JSEngine = WebViewController(context).apply {
        // Set up the WebView that runs the JavaScript engine
        webview = WebView(this.context)
        /**
         * settings belongs to the WebView just assigned, so the calls below configure that same
         * instance.
         */
        val settings = webview.settings
        /**
         * JavaScript must be on for the WebView to run the engine's script, and DOM storage turns
         * on the page's localStorage and sessionStorage.
         */
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        /**
         * With this off, scripts loaded from file URLs cannot read content from other origins.
         */
        settings.allowUniversalAccessFromFileURLs = false
        /**
         * The chrome client is given this WebViewController.
         */
        webview.webChromeClient = WebViewChromeClient(this)
    },
    private val clientErrorController: ClientErrorControllerIf =
        ClientErrorController(
            networkController = networkController,
            scope = scope,
            assert = threadAssert,
            jsEngine = jsEngine,
            queryParams = platformData
        ).also {
            (jsEngine as WebViewController).clientErrorController = it
            // The JS engine and the thread assert report through this same instance. Both are set
            // here, during construction, before any later default is built.
            threadAssert.clientErrorController = it
        },
    override val powerSaveModeListener: PowerSaveModeListener =
        DefaultPowerSaveModeListener(
            context,
            context.getSystemService(Context.POWER_SERVICE) as PowerManager,
            scope
        ),
    override val cacheController: CacheController =
        DefaultCacheController(
            clientErrorController,
            context,
            networkController,
            scope = scope,
            threadAssert = threadAssert
        ),
    override val preloadedVastData: PreloadedVastData = DefaultPreloadedVastData(cacheController),
    override val initializationController: InitializationController =
        InitializationController(jsEngine, platformData, clientErrorController, context, scope, threadAssert),
    override val mraidController: PreloadedMraidManager =
        PreloadedMraidManager(
            context,
            parameterCollector = ParameterBundle(platformData),
            clientErrorController = clientErrorController,
            powerSaveModeListener = powerSaveModeListener,
            threadAssert = threadAssert
        ),
    override val preferenceController: PreferenceController =
        PreferencesController(context, jsEngine, scope, threadAssert),
    override val consentStatus: ConsentStatus = ConsentStatus.CONSENT_STATUS_UNKNOWN,
    override val consentController: ConsentSource = ConsentController(jsEngine, consentStatus, scope),
    override val storageHelper: ConfigMarker = StorageHelper(context),
    localStorageController: LocalStorageController = LocalStorageController(context, jsEngine),
    preloadedMraidData: PreloadedMraidParameters = PreloadedMraidParameters(mraidController),
    override val eventController: EventController =
        DefaultEventController(
            jsEngine,
            distributorId,
            userId,
            platformData,
            clientErrorController,
            networkController,
            threadAssert
        ),
    override val placementController: PlacementController =
        PlacementController2(jsEngine, ParameterBundle(platformData, preloadedVastData, preloadedMraidData)),
    parameterController: ParameterController =
        DefaultParameterController(
            jsEngine,
            platformData,
            preloadedVastData,
            preloadedMraidData,
            preloadedVastData,
            powerSaveModeListener,
            scope
        ),
    override val imageCacheManager: ImageCacheManager = DefaultImageCacheManager(context, networkController),
    override val preloadController: PreloadController =
        PreloadController(
            jsEngine,
            clientErrorController,
            cacheController,
            mraidController,
            imageCacheManager,
            context,
            coroutineScope = scope
        ),
    override val updateController: UpdateController =
        UpdateController(networkController, storageHelper, clientErrorController),
    private var presenter: AdPresenter? = null,
    override val storePictureManager: StorePictureManager = createStorePictureManager(networkController, context)
) : AdSessionComponents {

    // Builds a new progress tracker from jsEngine, the ad's type, the distributor id of
    // applicationModule and this module's userId. It then wraps an AdModule holding the ad's
    // arguments in a DelegatingController, so each call yields a fresh controller for one ad.
    override fun createAdController(
        applicationModule: AdSessionComponents,
        ad: Offer,
        resultListener: AdResultListener?,
        customData: String?,
        closeWindowDelay: Long,
        catalogFrameParams: String,
        trampolineChannel: ReceiveChannel<out TrampolineEvent>,
        adProgressTracker: AdProgressTracking?
    ): DelegatingController {
        // The distributor id is read from applicationModule, but userId always comes from this
        // controller. They line up when applicationModule is this instance.
        val progressTracker = createAdProgressTracker(jsEngine, applicationModule.distributorId, userId, ad.type)
        // The AdModule gets the tracker built just above for this ad.
        return DelegatingController(
            AdModule(
                applicationModule = applicationModule,
                ad = ad,
                resultListener = resultListener,
                customData = customData,
                closeWindowDelay = closeWindowDelay,
                catalogFrameParams = catalogFrameParams,
                trampolineChannel = trampolineChannel,
                adProgressTracker = progressTracker
            )
        )
    }

    // The result is built only from the arguments, not from this module's own fields. A caller can
    // therefore pass a different image cache, collector or VAST data than the ones this module
    // holds.
    override fun createAdContext(
        resultListener: AdResultListener?,
        imageCacheManager: ImageCacheManager,
        platformData: DeviceParameterCollector,
        preloadedVastData: PreloadedVastData,
        adResponse: AdResponse?,
        requiredInformation: List<Question>
    ): AdContext {
        // The arguments are passed in the order they were received. adResponse may be null, and
        // requiredInformation may be empty.
        return AdContext(
            resultListener,
            imageCacheManager,
            platformData,
            preloadedVastData,
            adResponse,
            requiredInformation
        )
    }

    // Pairs the listener with the ad response. Either one may be null, and each call returns a new
    // SessionPair.
    override fun createAdBinding(
        resultListener: AdResultListener?,
        adResponse: AdResponse?
    ): SessionPair {
        // No state of this module is read or changed here.
        return SessionPair(resultListener, adResponse)
    }

    // Passing null clears the presenter. adPresenter returns whatever was set last, starting
    // with the constructor value, which is null by default.
    override var adPresenter: AdPresenter?
        get() = presenter
        set(presenter) {
            // The new value replaces the old one with no check, so setting a second presenter
            // drops any reference to the first.
            this.presenter = presenter
        }

    // Getter names differ from the fields they return. For example, deviceInfo returns
    // platformData.
    override val errorController: ClientErrorControllerIf
        get() = clientErrorController

    // Returns the same collector instance that was handed to the error, initialization, event and
    // parameter controllers at construction. It is not a copy.
    override val deviceInfo: DeviceParameterCollector
        get() = platformData
}
