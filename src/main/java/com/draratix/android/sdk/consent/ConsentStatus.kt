package com.draratix.android.sdk.consent

/** The user's consent to personalised ads; [consent] is the value the JS core receives. */
enum class ConsentStatus(val consent: Int) {
    CONSENT_STATUS_UNKNOWN(0),
    CONSENT_GIVEN(1),
    CONSENT_DECLINED(2)
}
