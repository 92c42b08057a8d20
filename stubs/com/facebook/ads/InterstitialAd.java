// Stand-in for Facebook Audience Network (published only as an AAR, which this build cannot use): an
// interstitial of one placement. Showing the loaded ad displays it, logs the impression and
// dismisses it (see FullscreenAd).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullscreenAd<InterstitialAdListener>
{
    public InterstitialAd(Context context, String placementId)
    {
        super(placementId);
    }

    @Override
    void play(InterstitialAdListener listener)
    {
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
    }
}
