// Stand-in for the AppLovin SDK (published only as an AAR, which this build cannot use): a rewarded ad of one zone.
// preload loads through the ad service; show plays the loaded ad to its end on the main thread and
// reports display, playback, the verified reward and the hiding, then the ad is used up.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial
{
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd loadedAd;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk)
    {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk)
    {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public boolean isAdReadyToDisplay()
    {
        return loadedAd != null;
    }

    public void preload(final AppLovinAdLoadListener listener)
    {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener()
        {
            @Override
            public void adReceived(AppLovinAd ad)
            {
                loadedAd = ad;
                if (listener != null) listener.adReceived(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode)
            {
                if (listener != null) listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public void show(Context context, final AppLovinAdRewardListener rewardListener, final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener)
    {
        final AppLovinAd ad = loadedAd;
        if (ad == null) return;
        loadedAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (displayListener != null) displayListener.adDisplayed(ad);
                if (playbackListener != null) playbackListener.videoPlaybackBegan(ad);
                if (playbackListener != null) playbackListener.videoPlaybackEnded(ad, 100, true);
                if (rewardListener != null) rewardListener.userRewardVerified(ad, new HashMap<String, String>());
                if (displayListener != null) displayListener.adHidden(ad);
            }
        });
    }
}
