// Stand-in for Google Mobile Ads (published only as an AAR on Google's repository, not reachable here): an
// interstitial. Loads answer on the main thread; showing plays the ad once, on the main thread:
// shown, then dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd
{
    private static final Handler main = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback contentCallback;
    private boolean shown;

    private InterstitialAd()
    {
    }

    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback)
    {
        final boolean filled = MobileAds.take(adUnitId);
        main.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (filled) {
                    callback.onAdLoaded(new InterstitialAd());
                } else {
                    callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback)
    {
        contentCallback = callback;
    }

    public void show(Activity activity)
    {
        final boolean again = shown;
        shown = true;
        final FullScreenContentCallback callback = contentCallback;
        main.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (callback == null) return;
                if (again) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                    return;
                }
                callback.onAdShowedFullScreenContent();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
