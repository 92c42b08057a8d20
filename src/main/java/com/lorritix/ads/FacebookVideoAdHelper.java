/*
 * Loads and shows Audience Network rewarded videos, keeping each tag's ad in rewardedVideoAds from
 * the start of its load. loadInterstitial creates the ad, and its listener reports load success or
 * failure under the tag. isInterstitialAvailable takes a loaded, valid ad out of the map and shows
 * it. Completion marks the reward pending, and close destroys the ad and dispatches the video end.
 */
package com.lorritix.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.utils.Console;

import ads.helper.AdNetworkHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Audience Network rewarded videos, one ad per tag from its load until it is shown or fails. A
 * tag that holds an ad is not loaded again.
 */
public class FacebookVideoAdHelper extends AdNetworkHelper
{
    public static FacebookVideoAdHelper instance;

    /**
     * An entry is present while loading as well as once loaded; it leaves on load error or when
     * shown.
     */
    public Map<String, RewardedVideoAd> rewardedVideoAds = new HashMap<>();

    public FacebookVideoAdHelper()
    {
    }

    @Override
    public void initialize()
    {
        if (initialized.get() || activity == null) return;

        KotlinDetector.trace("FacebookVideoAdHelper", "init", Console.Level.DEBUG);
        AudienceNetworkAds.initialize(activity.getApplicationContext());
        initialized.set(true);
    }

    /** Loads a rewarded video. */
    @Override
    public void loadInterstitial(final String tag)
    {
        if (activity == null || !initialized.get()) return;
        if (rewardedVideoAds.containsKey(tag)) return;

        final RewardedVideoAd ad = new RewardedVideoAd(activity, AdNativeInterface.nativeGetVideoAdPlacementIdForTag(tag));
        // The ad is stored before loadAd, so a repeat call while the load is pending stops at the
        // check above.
        rewardedVideoAds.put(tag, ad);
        ad.setAdListener(new RewardedVideoAdListener()
        {
            @Override
            public void onAdLoaded(Ad loaded)
            {
                setVideoAvailability(tag, true);
            }

            @Override
            public void onError(Ad failed, AdError error)
            {
                KotlinDetector.trace("FacebookVideoAdHelper", "error: " + error.getErrorMessage(), Console.Level.DEBUG);
                // Dropping the entry lets the next load for this tag start over.
                rewardedVideoAds.remove(tag);
                failed.destroy();
                setVideoAvailability(tag, false);
            }

            @Override
            public void onAdClicked(Ad clicked)
            {
            }

            @Override
            public void onLoggingImpression(Ad shown)
            {
            }

            @Override
            public void onRewardedVideoCompleted()
            {
                rewardPending.set(true);
            }

            @Override
            public void onRewardedVideoClosed()
            {
                // The map no longer holds this ad after show, so the captured reference is
                // destroyed here.
                ad.destroy();
                dispatchVideoEnd();
            }
        });
        ad.loadAd();
    }

    /** Shows the tag's loaded rewarded video; false when it has none. */
    @Override
    public boolean isInterstitialAvailable(String tag)
    {
        if (activity == null || !initialized.get()) return false;
        RewardedVideoAd ad = rewardedVideoAds.get(tag);
        // An ad still loading, or an invalidated one, is not shown, and false is returned.
        if (ad == null || !ad.isAdLoaded() || ad.isAdInvalidated()) return false;

        // The ad is removed before show so the tag can load a fresh one; the result is what show
        // reports.
        rewardedVideoAds.remove(tag);
        return ad.show();
    }
}
