/*
 * Callbacks covering load outcome, display events, clicks and close; both failure callbacks carry
 * an error object describing what went wrong.
 */
package mediation.smash.listeners;

import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * What the interstitial manager tells the app.
 */
public interface InterstitialListener {

    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed(IronSourceError error);

    void onInterstitialAdOpened();

    void onInterstitialAdShowSucceeded();

    void onInterstitialAdShowFailed(IronSourceError error);

    void onInterstitialAdClicked();

    void onInterstitialAdClosed();
}
