/*
 * Wraps each step of core initialization and ad showing as a top-level function that makes a
 * single call on the service owning it and returns that call's result. Three steps go to
 * StorageHelper, and the others go to the consent, preload and presentation controllers or to
 * coroutine objects built on the spot. Every step function except preloadInitializer suspends, so
 * each must be called from a coroutine.
 */
package app.controller

import android.content.Context
import app.consent.initializeConsent
import app.consent2.ConsentController
import app.consent2.ConsentSource
import app.model.InitGaidCoroutine
import app.placement.PlacementImpl
import app.preload.PreloadController
import app.presentation.DefaultPresentationController
import f.a.a.a.params.DeviceParameterCollector

/** The steps CoreController.initialize and showPlacement take, in the form it calls them. */
internal suspend fun sdkVersionCheck(storageHelper: StorageHelper) = storageHelper.deleteSharedJSIfSdkVersionUpdated()

internal suspend fun readCoreJsAsset(storageHelper: StorageHelper): String = storageHelper.getCoreJSFromFile()

internal suspend fun writeCoreJsFile(storageHelper: StorageHelper, js: String): Boolean = storageHelper.writeToCoreJSFile(js)

internal suspend fun initGaid(platformData: DeviceParameterCollector, context: Context) = InitGaidCoroutine(platformData, context).run()

internal suspend fun initCache(controller: CoreController) = controller.initCache()

/**
 * The cast throws ClassCastException for any ConsentSource that is not a ConsentController.
 */
internal suspend fun consentInitialize(consentController: ConsentSource) = (consentController as ConsentController).initializeConsent()

internal fun preloadInitializer(preloadController: PreloadController) = preloadController.initialize()

/**
 * InitializeCoroutine is created as an inner class of controller and is also given controller as
 * its argument.
 */
internal suspend fun loadPlacementsAsync(controller: DefaultPresentationController) = controller.InitializeCoroutine(controller).run()

internal suspend fun showAdCoroutine(controller: DefaultPresentationController, placement: PlacementImpl) =
    DefaultPresentationController.ShowAdCoroutine(controller, placement).run()

/** The client error controller of the core's initialization. */
internal val app.update.InitializationController.clientErrorController get() = errorCaptureController

/** Tells the JS core that the upgrade to a new core failed. */
internal suspend fun app.update.InitializationController.onUpgradeFailed(message: String) =
    app.update.UpgradeFailedReporter(this, this, message)()
