// Stand-in for Google Mobile Ads (published only as an AAR on Google's repository, not reachable
// here): what its interstitial and rewarded ads share. Loads answer on the main thread; showing
// plays the ad once, on the main thread: shown, what the ad does, dismissed.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd
{
    private static final Handler main = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback contentCallback;
    private boolean shown;

    /** Hands the ad to the callback when the ad unit has a fill, else no fill. */
    protected static <T extends FullScreenAd> void load(String adUnitId, final T ad, final AdLoadCallback<T> callback)
    {
        final boolean filled = MobileAds.take(adUnitId);
        main.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (filled) {
                    callback.onAdLoaded(ad);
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

    /** Plays the ad: shown, then [during], then dismissed; an ad shown before fails to show. */
    protected void play(final Runnable during)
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
                during.run();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
