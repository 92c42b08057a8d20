/*
 * Runs a script in jsEngine that creates the JavaScript consent controller.
 */
package app.consent

import app.consent2.ConsentController

internal suspend fun ConsentController.initializeConsent() {
    jsEngine.loadOnMainDispatcher("const HYPRConsentController = new ConsentController();")
}
