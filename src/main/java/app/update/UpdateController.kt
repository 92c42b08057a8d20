/*
 * Replaces a running SdkController with a freshly built one, either after downloading new core
 * script text or after deleting the stored core script for a rollback. Both paths build the new
 * controller from the old controller's context, distributor id and user id plus the given consent
 * status, then initialize it. On success they move every placement of the old controller onto the
 * new one. A failed initialize closes the new controller's bridge and reports Unchanged, leaving
 * the old controller in use. updateJavascript bounds the download and initialize together by one
 * timeout and maps a timeout to Failed.
 */
package app.update

import app.controller.SdkController
import app.controller.StorageHelper
import app.imagecache.ClientErrorType
import app.placement.PlacementImpl
import com.draratix.android.sdk.analytics.ClientErrorControllerIf
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.network.ConnectionConfiguration
import com.draratix.android.sdk.network.NetworkController
import com.draratix.android.sdk.network.NetworkResponse
import com.draratix.android.sdk.utility.DraraTixLog
import app.core.ConfigMarker
import f.a.a.a.coreload.CoreJsSource
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class UpdateController(
    private val networkController: NetworkController,
    private val storageHelper: ConfigMarker,
    private val errorCaptureController: ClientErrorControllerIf
) : shared.coreload.UpdateController {

    /**
     * Deletes the stored core script on the IO dispatcher first; only if that succeeds is a new
     * controller built and initialized with a null script argument.
     */
    override suspend fun sharedJSRollback(
        oldController: SdkController,
        consentStatus: ConsentStatus
    ): UpdateResult {

        DraraTixLog.v("Received SDK Rollback Message.")

        val deletionSuccess = withContext(Dispatchers.IO) {
            (storageHelper as StorageHelper).deleteCoreJSFile()
        }

        // A failed deletion is reported with severity 3 and no controller is built, so the caller
        // keeps the old one.
        if (!deletionSuccess) {

            errorCaptureController.sendClientError(
                errorType = ClientErrorType.HYPRErrorTypeSDKInternalError,
                errorMessage = "Rollback requested against base SDK",
                severity = 3
            )

            return UpdateResult.Unchanged
        }

        val newController = SdkController(
            context = oldController.applicationModule.context,
            storeGlobalID = oldController.applicationModule.distributorId,
            userID = oldController.applicationModule.userId,
            consentStatus = consentStatus
        )

        val result = newController.initialize(null)

        if (result is SdkController.Result.Success) {
            // Each placement gets the new controller as its callbacks and joins the new
            // controller's placement set, so placement callbacks go to the new controller.
            oldController.applicationModule.placementController.placements.forEach {
                it.callbacks = newController
                (newController.applicationModule.placementController.placements as MutableSet<PlacementImpl>).add(it)
            }

            return UpdateResult.Updated(newController)
        }

        newController.closeBridge()

        return UpdateResult.Unchanged
    }

    suspend fun requestNewJavascript(updateURL: String, timeoutMillis: Long): CoreJsSource {
        val networkResponse =
            networkController.getRequest(updateURL, ConnectionConfiguration(timeout = timeoutMillis.toInt()))

        // Only a Success response with a successful status code counts, and its value is taken as
        // the script text; every other outcome yields a fallback with a fixed message.
        return if (networkResponse is NetworkResponse.Success
            && networkResponse.isResponseCodeSuccessful) {
            CoreJsSource.CoreJsLoaded(networkResponse.value as String)
        } else {
            CoreJsSource.CoreJsFallback("Error upgrading javascript with unsuccessful network response.")
        }

    }

    override suspend fun updateJavascript(updateURL: String, oldController: SdkController, consentStatus: ConsentStatus, timeoutSeconds: Long): UpdateResult {

        return try {

            // One limit covers both the download and the initialize: timeoutSeconds 5 gives 5000
            // ms here and also 5000 as the request timeout, so the request may use the whole
            // budget.
            withTimeout(timeoutSeconds * 1000 /* to ms */) {

                val coreJSResult = requestNewJavascript(updateURL, timeoutSeconds * 1000 /* to ms */)

                if (coreJSResult is CoreJsSource.CoreJsLoaded) {
                    val result = onUpdateJavascript(coreJSResult.newCoreJS, oldController, consentStatus)
                    if (result is UpdateResult.Updated) {
                        result
                    } else {
                        UpdateResult.Unchanged
                    }
                } else {
                    UpdateResult.Unchanged
                }
            }

        } catch (e: Exception) {
            // A timeout fails the update; a cancelled caller stops here.
            coroutineContext.ensureActive()
            UpdateResult.Failed
        }

    }

    /**
     * The first argument carries the downloaded script text from updateJavascript, which is handed
     * to initialize.
     */
    suspend fun onUpdateJavascript(updateURL: String, oldController: SdkController, consentStatus: ConsentStatus): UpdateResult {

        val newController = SdkController(
            context = oldController.applicationModule.context,
            storeGlobalID = oldController.applicationModule.distributorId,
            userID = oldController.applicationModule.userId,
            consentStatus = consentStatus
        )

        val result = newController.initialize(updateURL)

        if (result is SdkController.Result.Success) {
            oldController.applicationModule.placementController.placements.forEach {
                it.callbacks = newController
                (newController.applicationModule.placementController.placements as MutableSet<PlacementImpl>).add(it)
            }

            return UpdateResult.Updated(newController)
        }

        newController.closeBridge()

        return UpdateResult.Unchanged
    }
}
