// Stand-in for Google Mobile Ads (published only as an AAR on Google's repository, not reachable here): a
// native ad: its assets, as the ad server gave them (null where it gave none).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public abstract class UnifiedNativeAd
{
    /** Clicks on the ad, made through the call-to-action view of the view showing it; sent nowhere. */
    public int clicks;

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getAdvertiser();

    public abstract String getStore();

    public abstract Double getStarRating();

    public abstract VideoController getVideoController();

    public interface OnUnifiedNativeAdLoadedListener
    {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
