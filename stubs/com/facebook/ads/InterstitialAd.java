// Stand-in for Facebook Audience Network (published only as an AAR, which this build cannot use): an
// interstitial of one placement. Loads answer on the main thread; showing the loaded ad displays
// it, logs the impression and dismisses it, on the main thread, and uses the ad up.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad
{
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean invalidated;

    public InterstitialAd(Context context, String placementId)
    {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener)
    {
        this.listener = listener;
    }

    @Override
    public String getPlacementId()
    {
        return placementId;
    }

    @Override
    public void loadAd()
    {
        final boolean filled = AudienceNetworkAds.take(placementId);
        main.post(new Runnable()
        {
            @Override
            public void run()
            {
                loaded = filled;
                if (listener == null) return;
                if (filled) {
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded()
    {
        return loaded;
    }

    @Override
    public boolean isAdInvalidated()
    {
        return invalidated;
    }

    public boolean show()
    {
        if (!loaded || invalidated) return false;
        loaded = false;
        invalidated = true;
        main.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener == null) return;
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onLoggingImpression(InterstitialAd.this);
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    @Override
    public void destroy()
    {
        loaded = false;
        invalidated = true;
        listener = null;
    }
}
