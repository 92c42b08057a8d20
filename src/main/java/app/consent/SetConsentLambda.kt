/*
 * Passes a consent status change to the JavaScript consent controller through jsEngine.
 */
package app.consent

import app.consent2.ConsentController
import com.draratix.android.sdk.consent.ConsentStatus

internal suspend fun ConsentController.setConsent(consentStatus: ConsentStatus) {
    val consentStatusString = consentStatus.consent
    // initializeConsent has to run first, because this script calls the HYPRConsentController
    // object that it declares.
    jsEngine.loadOnMainDispatcher(StringBuilder("HYPRConsentController.consentStatusChanged(").append(consentStatusString).append(')').toString())
}
