// Stand-in for the AdColony SDK (published only as an AAR, which this build cannot use): a
// filled interstitial or rewarded ad.
package com.adcolony.sdk;

import internal.adsdk.core.InterstitialListener;

public class AdColonyInterstitial
{
    /** Ad id, zone id, expired, already shown. */
    public String e;
    public String g;
    public boolean h;
    public boolean i;
    final InterstitialListener listener;

    AdColonyInterstitial(String id, String zoneId, InterstitialListener listener)
    {
        this.e = id;
        this.g = zoneId;
        this.listener = listener;
    }
}
