// Stand-in for the AppLovin SDK (published only as an AAR, which this build cannot use): the interstitial dialog shows
// the ad on the main thread, reporting its display, then its hiding when the user closes it.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd
{
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context)
    {
        return new AppLovinInterstitialAdDialog()
        {
            private AppLovinAdDisplayListener displayListener;

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener)
            {
                displayListener = listener;
            }

            @Override
            public void showAndRender(final AppLovinAd ad)
            {
                final AppLovinAdDisplayListener listener = displayListener;
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (listener != null) {
                            listener.adDisplayed(ad);
                            listener.adHidden(ad);
                        }
                    }
                });
            }
        };
    }
}
