package app.draratix.callbacks;

import ad.offer.AdResponse;
import sdk.presentation.AdInfo;

/**
 * Binds an ad's result listener to its UI components; the references are final but not copied.
 */
public final class SessionPair {
    public final AdInfo resultListener;
    public final AdResponse uiComponents;

    public SessionPair(AdInfo adInfo, AdResponse adResponse) {
        this.resultListener = adInfo;
        this.uiComponents = adResponse;
    }
}
