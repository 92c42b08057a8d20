// Stand-in for Facebook Audience Network (published only as an AAR, which this build cannot use): a
// native ad of one placement. Loads answer on the main thread, with the listener of the load
// config; destroying the ad drops its listener.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Serves a load only from ads queued with AudienceNetworkAds.fill, with no network request as in
 * the real SDK, and answers NO_FILL otherwise. The listener is read only when the posted callback
 * runs, so destroying the ad first drops the answer.
 */
public abstract class NativeAdBase implements Ad
{
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    NativeAdListener listener;
    private boolean invalidated;

    NativeAdBase(Context context, String placementId)
    {
        this.placementId = placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig()
    {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config)
    {
        listener = config.listener;
        loadAd();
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
                if (listener == null) return;
                if (filled) {
                    listener.onAdLoaded(NativeAdBase.this);
                } else {
                    listener.onError(NativeAdBase.this, AdError.NO_FILL);
                }
            }
        });
    }

    @Override
    public boolean isAdInvalidated()
    {
        return invalidated;
    }

    @Override
    public void destroy()
    {
        invalidated = true;
        listener = null;
    }

    public static final class NativeLoadAdConfig
    {
        final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener)
        {
            this.listener = listener;
        }
    }

    public static final class NativeAdLoadConfigBuilder
    {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener)
        {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build()
        {
            return new NativeLoadAdConfig(listener);
        }
    }
}
