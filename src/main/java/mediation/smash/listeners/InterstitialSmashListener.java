/*
 * Mirrors the app-facing interstitial callbacks and adds init success or failure and a visible
 * event, so a smash hears about its adapter from init on.
 */
package mediation.smash.listeners;

import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * What a provider's adapter tells an interstitial smash.
 */
public interface InterstitialSmashListener {

    void onInterstitialInitSuccess();

    void onInterstitialInitFailed(IronSourceError error);

    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed(IronSourceError error);

    void onInterstitialAdOpened();

    void onInterstitialAdShowSucceeded();

    void onInterstitialAdShowFailed(IronSourceError error);

    void onInterstitialAdClicked();

    void onInterstitialAdClosed();

    void onInterstitialAdVisible();
}
