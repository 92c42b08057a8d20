// Stand-in for Facebook Audience Network (published only as an AAR, which this build cannot use): the
// listener every ad format reports its load, clicks and impressions to.
package com.facebook.ads;

public interface AdListener
{
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
