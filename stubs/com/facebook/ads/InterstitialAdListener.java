// Stand-in for Facebook Audience Network (published only as an AAR, which this build cannot use): the
// listener of an interstitial.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener
{
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
