/*
 * Checks that ConsentController gives JS the consent status as a number through its
 * HYPRNativeConsentController bridge. It also checks that, run in the SDK scope, initializeConsent
 * creates the JS controller object and setConsent then pushes the new status.
 */
package app.consent

import app.consent2.ConsentController
import app.core.CoreHarness
import com.draratix.android.sdk.consent.ConsentStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    private val h = CoreHarness()

    @After
    fun close() = h.close()

    @Test
    fun statusIsGivenToJsAndChangesArePushed() {
        val consent = ConsentController(h.engine, ConsentStatus.CONSENT_GIVEN, h.scope)
        assertEquals(1, h.bridge<ConsentController>("HYPRNativeConsentController").getConsentStatus())
        h.run { consent.initializeConsent(); consent.setConsent(ConsentStatus.CONSENT_DECLINED) }
        // Given maps to 1 and declined maps to 2.
        assertEquals(listOf("const HYPRConsentController = new ConsentController();", "HYPRConsentController.consentStatusChanged(2)"), h.scripts)
    }
}
