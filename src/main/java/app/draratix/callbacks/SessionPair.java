package app.draratix.callbacks;

import ad.offer.AdResponse;
import sdk.presentation.AdResultListener;

/**
 * Binds an ad's result listener to its UI components; the references are final but not copied.
 */
public final class SessionPair {
    public final AdResultListener resultListener;
    public final AdResponse uiComponents;

    public SessionPair(AdResultListener resultListener, AdResponse adResponse) {
        this.resultListener = resultListener;
        this.uiComponents = adResponse;
    }
}
