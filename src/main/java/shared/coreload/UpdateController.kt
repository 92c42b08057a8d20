package shared.coreload

import app.controller.SdkController
import app.update.UpdateResult
import com.draratix.android.sdk.consent.ConsentStatus

/** Moves the SDK to a new core JS, or back to the bundled one. */
interface UpdateController {
    suspend fun sharedJSRollback(oldController: SdkController, consentStatus: ConsentStatus): UpdateResult
    suspend fun updateJavascript(updateURL: String, oldController: SdkController, consentStatus: ConsentStatus, timeoutSeconds: Long): UpdateResult
}
