package app.draratix.callbacks;

import ad.offer.AdResponse;
import sdk.presentation.AdInfo;

/**
 * Binds an ad unit to its session response; the references are final but not copied.
 */
public final class SessionPair {
    public final AdInfo adUnit;
    public final AdResponse session;

    public SessionPair(AdInfo adInfo, AdResponse session) {
        this.adUnit = adInfo;
        this.session = session;
    }
}
