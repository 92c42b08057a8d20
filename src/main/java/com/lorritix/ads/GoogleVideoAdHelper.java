/*
 * Loads and shows Google rewarded videos per tag. loadInterstitial marks the tag in loadingTags
 * and requests an ad. The load callback clears the mark, then either stores the ad in rewardedAds
 * and reports it available, or reports failure. isInterstitialAvailable takes the ad out, attaches
 * full-screen callbacks and shows it. The reward listener marks the reward pending, and dismissal
 * or a failed show dispatches the video end.
 */
package com.lorritix.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.utils.Console;

import ads.helper.AdNetworkHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Google rewarded videos, one loaded ad per tag. A tag that is loading or holds an ad is not
 * loaded again; showing uses its ad up.
 */
public class GoogleVideoAdHelper extends AdNetworkHelper
{
    public static GoogleVideoAdHelper instance;

    public Map<String, RewardedAd> rewardedAds = new HashMap<>();
    /**
     * Holds tags with a request in flight, so a second load for the same tag waits for the first
     * callback.
     */
    public Set<String> loadingTags = new HashSet<>();

    public static GoogleVideoAdHelper getInstance()
    {
        if (instance == null) {
            instance = new GoogleVideoAdHelper();
        }
        return instance;
    }

    @Override
    public void initialize()
    {
        if (initialized.get() || activity == null) return;

        KotlinDetector.trace("GoogleVideoAdHelper", "init", Console.Level.DEBUG);
        MobileAds.initialize(activity.getApplicationContext());
        initialized.set(true);
    }

    /** Loads a rewarded video. */
    @Override
    public void loadInterstitial(final String tag)
    {
        if (activity == null || !initialized.get()) return;
        // For one tag, the first call adds it to loadingTags, and another call before the callback
        // returns here. After onAdLoaded, the stored ad blocks loads until a show removes it.
        if (loadingTags.contains(tag) || rewardedAds.containsKey(tag)) return;

        loadingTags.add(tag);
        String adUnitId = AdNativeInterface.nativeGetVideoAdPlacementIdForTag(tag);
        RewardedAd.load(activity, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback()
        {
            @Override
            public void onAdLoaded(RewardedAd ad)
            {
                loadingTags.remove(tag);
                rewardedAds.put(tag, ad);
                setVideoAvailability(tag, true);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error)
            {
                KotlinDetector.trace("GoogleVideoAdHelper", "load failed: " + error.getMessage(), Console.Level.DEBUG);
                loadingTags.remove(tag);
                // Nothing is stored, so the next call requests again.
                setVideoAvailability(tag, false);
            }
        });
    }

    /** Shows the tag's rewarded video; false when it has none. */
    @Override
    public boolean isInterstitialAvailable(String tag)
    {
        if (activity == null || !initialized.get()) return false;
        // remove fetches and consumes in one step, so each ad is shown at most once, and the tag
        // may load again even if this show fails.
        RewardedAd ad = rewardedAds.remove(tag);
        if (ad == null) return false;

        // The callback is set before show so that both dismissal and show failure end the video.
        ad.setFullScreenContentCallback(new FullScreenContentCallback()
        {
            @Override
            public void onAdDismissedFullScreenContent()
            {
                dispatchVideoEnd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error)
            {
                KotlinDetector.trace("GoogleVideoAdHelper", "show failed: " + error.getMessage(), Console.Level.DEBUG);
                dispatchVideoEnd();
            }
        });
        ad.show(activity, new OnUserEarnedRewardListener()
        {
            @Override
            public void onUserEarnedReward(RewardItem reward)
            {
                rewardPending.set(true);
            }
        });
        // True only means show was called; a show failure comes later through the callback.
        return true;
    }
}
