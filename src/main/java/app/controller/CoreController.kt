/*
 * Starts the SDK and ties its parts together, using collaborators that mostly come from the
 * delegated application module. initialize loads the core JavaScript into a WebView and waits for
 * the page outcome, starts the ID, cache, consent and preload work, then asks the initialization
 * controller for a result and maps it to Success, Failure or a new controller reference. A
 * NewVersion result leads to updateJavascript and a Rollback result leads to rollbackCoreJS.
 * Placements from the returned JSON go to the placement controller and are then loaded through the
 * presentation controller, which initialize must create first. cleanup releases the cache,
 * preference listeners, power-save receiver, JS bridge and finally the coroutine scope.
 */
package app.controller

import android.annotation.TargetApi
import android.content.Context
import android.os.Build.VERSION_CODES
import ad.offer.Offer
import app.model.CompositeParameterCollector
import app.placement.PlacementImpl
import app.preferences.PreferenceControllerImpl
import app.update.InitializationResult
import app.update.InitializationResult.Failed
import app.update.InitializationResult.Loaded
import app.update.InitializationResult.NewVersion
import app.update.InitializationResult.Rollback
import app.update.UpdateResult
import app.imagecache.ClientErrorType
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.core.DraraTixState
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.powersavemode.DefaultPowerSaveModeListener
import com.draratix.android.sdk.utility.DraraTixLog
import java.io.FileNotFoundException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ReceiveChannel
import org.json.JSONException
import app.tracking.AdProgressTracking
import app.consent2.ConsentController
import app.draratix.callbacks.DelegatingController
import app.core.AdSessionComponents
import app.core.CoreWebViewClient
import app.core.ApplicationModule
import app.controller.SdkController.Result
import app.core.WebViewController
import sdk.presentation.AdResultListener
import app.presentation.DefaultPresentationController
import sdk.presentation.PresentationListener
import app.trampoline.TrampolineEvent

/**
 * Top level controller of the SDK.
 *
 * @constructor
 * @param context the application [Context].
 * @param distributorId the id of the distributor.
 * @param userId the id of the user.
 * @param consentStatus the current state of the users consent.
 */
internal class CoreController(
    context: Context,
    distributorId: String,
    userId: String,
    consentStatus: ConsentStatus,
    override val applicationModule: AdSessionComponents =
        ApplicationModule(
            context.applicationContext,
            distributorId,
            userId,
            consentStatus = consentStatus
        )
) : AdSessionComponents by applicationModule, SdkController, PlacementImpl.PlacementCallbacks, PresentationListener,
    CoroutineScope by applicationModule.scope {

    /**
     * Changed only through setInitializationState. getPlacement warns unless it is
     * INITIALIZATION_COMPLETE.
     */
    private var initializationState: DraraTixState = DraraTixState.NOT_INITIALIZED
    /**
     * Closes the [jsEngine].
     */
    override fun closeBridge() {
        jsEngine.close()
    }

    /*
     * The controller that presents the ads.
     */
    private lateinit var presentationController: DefaultPresentationController

    /*
     * The core javascript.
     */
    private lateinit var coreJS: String

    /**
     * Tells the controller to update to the javascript at [updateUrl].
     * @param updateUrl Where the new javascript is fetched from.
     * @param timeoutSeconds How long the fetch and update may take, in seconds.
     */
    suspend fun updateJavascript(updateUrl: String, timeoutSeconds: Long): Result {
        // An update that yields a new controller ends the call at once with a reference to it;
        // every other UpdateResult falls through to the recovery path below.
        when (val updateResult = updateController.updateJavascript(updateUrl, this, consentStatus, timeoutSeconds)) {
            is UpdateResult.Updated -> {
                return Result.ControllerReference(updateResult.controller)
            }
            else -> {}
        }

        // The coroutine suspends here and its continuation is handed to the initialization
        // controller, so this call resumes only when that controller resumes it with an
        // InitializationResult.
        val awaitUpdateSuccessful = suspendCoroutine<InitializationResult> { continuation ->
            DraraTixLog.e("Could not go to the new version")
            initializationController.continuation = continuation
            initializationController.clientErrorController.sendClientError(
                ClientErrorType.HYPRErrorTypeSDKInternalError,
                "Could not go to the new version",
                4
            )
            // The suspendCoroutine block is not itself suspending, so onUpgradeFailed is launched
            // in the initialization controller's scope instead of being awaited.
            initializationController.launch {
                initializationController.onUpgradeFailed("Could not go to the new version")
            }
        }
        // Only a Loaded result counts as recovery, giving loaded placements and Success;
        // NewVersion, Rollback and Failed all give Failure.
        return if (awaitUpdateSuccessful is Loaded) {
                loadPlacements(awaitUpdateSuccessful.placementJSON)
                Result.Success
            } else {
                Result.Failure
            }
    }

    /*
     * Initializes the SDK with the given core javascript, or with the stored one when it is null.
     */
    @TargetApi(VERSION_CODES.KITKAT)
    override suspend fun initialize(js: String?): Result {
        setInitializationState(DraraTixState.INITIALIZING)
        // Built first so that loadPlacements and showPlacement, which launch work on it, find the
        // lateinit field set; using them before initialize throws
        // UninitializedPropertyAccessException.
        presentationController = DefaultPresentationController(
            applicationModule,
            userId,
            errorController,
            context,
            jsEngine,
            placementController,
            deviceInfo,
            powerSaveModeListener,
            threadAssert,
            scope
        )

        // withContext suspends until the version check finishes on the IO dispatcher, so the check
        // always completes before the core script is read.
        withContext(Dispatchers.IO) {
            sdkVersionCheck(storageHelper as StorageHelper)
        }
        // A supplied script is used as is; with null the stored asset is read, and a missing file
        // ends initialization with Failure before any WebView work.
        coreJS = js ?: try {
            withContext(Dispatchers.IO) { readCoreJsAsset(storageHelper as StorageHelper) }
        } catch (e: FileNotFoundException) {
            DraraTixLog.e("Failed to find file exception: ${e.localizedMessage}")
            setInitializationState(DraraTixState.INITIALIZATION_FAILED)
            return Result.Failure
        }

        val webViewController = jsEngine as WebViewController
        // The WebView client receives the continuation and resumes it with true or false once the
        // page load outcome is known, so the code below waits for that outcome.
        val coreLoadedSuccessfully = suspendCoroutine<Boolean> { cont ->
            webViewController.webview
                .webViewClient = CoreWebViewClient(cont, webViewController)

            // The script is inlined into a minimal page so it runs when the WebView parses the
            // body.
            val html = """
            <!DOCTYPE html>
            <html lang="en">
            <head>
                <meta charset="UTF-8">
            </head>
            <body>
                <script>$coreJS</script>
            </body>
            </html>
            """
            DraraTixLog.d("Loading shared JS...")
            webViewController.webview
                .loadDataWithBaseURL("file://", html, "text/html", "UTF-8", null)
        }
        if (coreLoadedSuccessfully) {
            DraraTixLog.d("Shared JS successfully loaded")
        } else {
            DraraTixLog.e("There was a failure loading the shared JS")
            setInitializationState(DraraTixState.INITIALIZATION_FAILED)
            return Result.Failure
        }

        // GAID setup and cache setup each run on the main thread, one after the other, before the
        // initialization controller is asked for a result.
        withContext(Dispatchers.Main) {
            initGaid(deviceInfo, context)
        }
        withContext(Dispatchers.Main) {
            initCache(this@CoreController)
        }

        (consentController as ConsentController).launch {
            // Consent and preload setup are launched without waiting, so they may still be running
            // when the result below is computed.
            consentInitialize(consentController)
        }
        preloadController.launch {
            preloadInitializer(preloadController)
        }

        // The null check picks the path: a stored script may still be told to upgrade or roll
        // back, while a supplied script must load directly, because initializeFromUpgrade treats a
        // further upgrade or rollback as Failure.
        val result = if (js == null) {
            initializeBase()
        } else {
            initializeFromUpgrade()
        }

        // Any result other than Failure, including a ControllerReference from an upgrade or
        // rollback, marks this controller complete here.
        if (result is Result.Failure) {
            setInitializationState(DraraTixState.INITIALIZATION_FAILED)
        } else {
            setInitializationState(DraraTixState.INITIALIZATION_COMPLETE)

            // The new core is written to disk only after it initialized successfully and without an
            // uncaught script error. If the write fails, the call returns Failure.
            if (js != null && !(jsEngine as WebViewController).hasUncaughtError) {
                DraraTixLog.d("writeCoreJSToFile")
                val didWriteSuccessfully =
                    withContext(Dispatchers.IO) { writeCoreJsFile(storageHelper = storageHelper as StorageHelper, js = js) }
                if (didWriteSuccessfully) {
                    DraraTixLog.d("Successfully save update.")
                } else {
                    DraraTixLog.e("There was a failure storing the core to disk")
                    setInitializationState(DraraTixState.INITIALIZATION_FAILED)
                    return Result.Failure
                }
            }
        }

        // The uncaught-error flag is checked once more after every step, so a script error during
        // initialization turns even a Success into Failure and overrides the complete state set
        // above.
        if ((jsEngine as WebViewController).hasUncaughtError) {
            DraraTixLog.e("Uncaught errors detected while initializing.  Returning failure.")
            setInitializationState(DraraTixState.INITIALIZATION_FAILED)
            return Result.Failure
        }

        return result
    }

    /**
     * Releases the resources held by this controller.
     */
    suspend fun cleanup() {
        withContext(Dispatchers.IO) {
            // The cache is stopped before it is closed, both on the IO dispatcher.
            cacheController.stop()
            cacheController.close()
        }
        (preferenceController as PreferenceControllerImpl).apply {
            listeners.clear()
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
        }
        (powerSaveModeListener as DefaultPowerSaveModeListener).apply {
            DraraTixLog.d("Disabling PowerSaveModeListener $this")
            enabled = false
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered; that case is logged and cleanup continues.
                context.unregisterReceiver(this)
            } catch (e: IllegalArgumentException) {
                DraraTixLog.e("Receiver $this cannot be unregistered!")
            }
        }
        // The bridge is closed before the scope is cancelled; cancelling scope stops coroutines
        // still running in it.
        closeBridge()
        scope.cancel()
    }

    /*
     * Returns the placement with the given name.
     * Logs a warning when initialization has not completed yet.
     *
     * @param placementName the name of the placement.
     */
    fun getPlacement(placementName: String): Placement {
        // The warning does not block the lookup; the placement controller is asked either way.
        if (initializationState != DraraTixState.INITIALIZATION_COMPLETE) {
            DraraTixLog.w("DraraTix is not initialized.  Please call DraraTix.initialize and wait for DraraTixInitializationListener.setInitializationComplete to proceed")
        }
        return placementController.getPlacement(placementName)
    }

    /**
     * Example: Loaded loads placements and gives Success, NewVersion calls updateJavascript with
     * the URL and timeout carried by the result, Rollback calls rollbackCoreJS and Failed gives
     * Failure.
     */
    private suspend fun initializeBase(): Result {
        return when (val initializeResult =
            initializationController.initialize(this, CompositeParameterCollector(deviceInfo, preloadedVastData))) {
            is Loaded -> {
                loadPlacements(initializeResult.placementJSON)
                Result.Success
            }
            is NewVersion -> {
                updateJavascript(initializeResult.updateUrl, initializeResult.timeoutSeconds)
            }
            is Rollback -> {
                rollbackCoreJS()
            }
            is Failed -> {
                Result.Failure
            }
        }
    }

    private fun loadPlacements(placementJSON: String) {
        // A JSONException while parsing is logged and not rethrown, and loadPlacementsAsync is
        // launched in either case.
        try {
            placementController.initializePlacements(placementJSON, this)
        } catch (e: JSONException) {
            DraraTixLog.e("Exception parsing placements")
        }
        presentationController.launch {
            loadPlacementsAsync(presentationController)
        }
    }

    override fun loadPlacement(placementName: String) {
        placementController.loadAd(placementName)
    }

    private fun setInitializationState(initializationState: DraraTixState) {
        // Logs old and new state before overwriting, so each transition appears in the log.
        DraraTixLog.d(
            "Initialization Status transitioning from ${this.initializationState} to ${initializationState}"
        )
        this.initializationState = initializationState
    }

    /**
     * Used for a supplied script: only Loaded gives Success, while NewVersion, Rollback and Failed
     * each log a reason and give Failure.
     */
    private suspend fun initializeFromUpgrade(): Result {
        return when (val initializeResult =
            initializationController.initialize(this, CompositeParameterCollector(deviceInfo, preloadedVastData))) {
            is Loaded -> {
                loadPlacements(initializeResult.placementJSON)
                Result.Success
            }
            is NewVersion -> {
                DraraTixLog.e("Upgrade called during upgrade.")
                Result.Failure
            }
            is Rollback -> {
                DraraTixLog.e("Rollback called during upgrade.")
                Result.Failure
            }
            is Failed -> {
                DraraTixLog.e("Initialization failed during upgrade.")
                Result.Failure
            }
        }
    }

    override fun showPlacement(placementName: String) {
        // Going through getPlacement means the not-initialized warning applies here too; showing
        // runs in the presentation controller's scope and this method returns at once.
        val myPlacement = getPlacement(placementName) as PlacementImpl
        presentationController.launch {
            showAdCoroutine(presentationController, myPlacement)
        }
    }

    /**
     * Attempts to Rollback the core javascript code.
     */
    internal suspend fun rollbackCoreJS(): Result {
        // An Updated rollback returns a reference to the new controller; any other UpdateResult
        // gives Failure.
        return when (val rollbackResult = updateController.sharedJSRollback(this, consentStatus)) {
            is UpdateResult.Updated -> {
                Result.ControllerReference(rollbackResult.controller)
            }
            else -> { Result.Failure }
        }
    }

    /**
     * Creates an ad controller through the application module.
     * @param applicationModule The module that is used to create the controller.
     * @param ad The ad to show.
     * @param catalogFrameParams The catalog frame parameters.
     * @param trampolineChannel The channel handed to the created controller.
     */
    override fun createAdController(
        applicationModule: AdSessionComponents,
        ad: Offer,
        resultListener: AdResultListener?,
        customData: String?,
        closeWindowDelay: Long,
        catalogFrameParams: String,
        trampolineChannel: ReceiveChannel<out TrampolineEvent>,
        adProgressTracker: AdProgressTracking?,
    ): DelegatingController {
        // The module passed in is forwarded as an argument, while the call itself goes to this
        // controller's own applicationModule.
        return this.applicationModule.createAdController(
            applicationModule,
            ad,
            resultListener,
            customData,
            closeWindowDelay,
            catalogFrameParams,
            trampolineChannel,
            adProgressTracker,
        )
    }
}
