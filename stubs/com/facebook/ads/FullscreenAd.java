// Stand-in for Facebook Audience Network (published only as an AAR, which this build cannot use):
// what its interstitial and rewarded video share. Loads answer on the main thread; showing the
// loaded ad plays it to the listener on the main thread and uses the ad up.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class FullscreenAd<L extends AdListener> implements Ad
{
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private L listener;
    private boolean loaded;
    private boolean invalidated;

    FullscreenAd(String placementId)
    {
        this.placementId = placementId;
    }

    /** Tells the listener what the ad does while it is shown. */
    abstract void play(L listener);

    public void setAdListener(L listener)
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
                    listener.onAdLoaded(FullscreenAd.this);
                } else {
                    listener.onError(FullscreenAd.this, AdError.NO_FILL);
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
                if (listener != null) play(listener);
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
