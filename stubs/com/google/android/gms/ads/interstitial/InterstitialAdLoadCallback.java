// Stand-in for Google Mobile Ads (published only as an AAR on Google's repository, not reachable here): the
// load callback of an interstitial.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd>
{
}
