// Stand-in for Google Mobile Ads (published only as an AAR on Google's repository, not reachable here): an
// interstitial. Showing plays the ad once: shown, then dismissed (see FullScreenAd).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd
{
    private InterstitialAd()
    {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback)
    {
        load(adUnitId, new InterstitialAd(), callback);
    }

    public void show(Activity activity)
    {
        play(new Runnable()
        {
            @Override
            public void run()
            {
            }
        });
    }
}
