// Stand-in for Google Mobile Ads (published only as an AAR on Google's repository, not reachable here): a
// load callback; every callback is optional.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT>
{
    public void onAdLoaded(AdT ad) {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
