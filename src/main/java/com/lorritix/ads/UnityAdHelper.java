package com.lorritix.ads;

import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.ads.interstitials.InterstitialAdsNativeInterface;
import com.lorritix.cctravelintimeandroidpk.R;
import com.lorritix.utils.Console;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import ads.helper.AdNetworkHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Unity Ads. Rewarded videos and interstitials are both placements, loaded and shown alike; a
 * loaded placement is kept in loadedPlacements until it is shown.
 */
public class UnityAdHelper extends AdNetworkHelper
{
    public static UnityAdHelper instance;

    public Set<String> loadedPlacements = new HashSet<>();

    public static UnityAdHelper getInstance()
    {
        if (instance == null) {
            instance = new UnityAdHelper();
        }
        return instance;
    }

    @Override
    public void initialize()
    {
        if (initialized.get() || activity == null) return;

        KotlinDetector.trace("UnityAdHelper", "init", Console.Level.DEBUG);
        UnityAds.initialize(activity.getApplicationContext(), activity.getString(R.string.unity_game_id), false);
        initialized.set(true);
    }

    /** Loads a rewarded video. */
    @Override
    public void loadInterstitial(String tag)
    {
        if (activity == null || !initialized.get()) return;
        load(AdNativeInterface.nativeGetVideoAdPlacementIdForTag(tag), tag, true);
    }

    /** Loads an interstitial. */
    @Override
    public void showInterstitial(String tag)
    {
        if (activity == null || !initialized.get()) return;
        load(InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag(tag), tag, false);
    }

    /** Shows the loaded rewarded video; false when there is none. */
    @Override
    public boolean isInterstitialAvailable(String tag)
    {
        if (!initialized.get()) return false;
        return show(AdNativeInterface.nativeGetVideoAdPlacementIdForTag(tag), tag, true);
    }

    /** Shows the loaded interstitial; false when there is none. */
    @Override
    public boolean isVideoAvailable(String tag)
    {
        if (!initialized.get()) return false;
        return show(InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag(tag), tag, false);
    }

    private void load(String placementId, final String tag, final boolean video)
    {
        UnityAds.load(placementId, new IUnityAdsLoadListener()
        {
            @Override
            public void onUnityAdsAdLoaded(String placementId)
            {
                loadedPlacements.add(placementId);
                report(tag, video, true);
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message)
            {
                KotlinDetector.trace("UnityAdHelper", "load failed: " + error + " " + message, Console.Level.DEBUG);
                loadedPlacements.remove(placementId);
                report(tag, video, false);
            }
        });
    }

    private void report(String tag, boolean video, boolean available)
    {
        if (video) {
            setVideoAvailability(tag, available);
        } else {
            setInterstitialAvailability(tag, available);
        }
    }

    private boolean show(String placementId, final String tag, final boolean video)
    {
        if (activity == null || !loadedPlacements.remove(placementId)) return false;

        UnityAds.show(activity, placementId, new IUnityAdsShowListener()
        {
            @Override
            public void onUnityAdsShowStart(String placementId)
            {
                KotlinDetector.trace("UnityAdHelper", "show start", Console.Level.DEBUG);
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state)
            {
                // Only a video watched to its end rewards.
                if (video) rewardPending.set(state == UnityAds.UnityAdsShowCompletionState.COMPLETED);
                finish(tag, video);
            }

            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message)
            {
                KotlinDetector.trace("UnityAdHelper", "show failed: " + error + " " + message, Console.Level.DEBUG);
                finish(tag, video);
            }
        });
        return true;
    }

    private void finish(String tag, boolean video)
    {
        if (video) {
            dispatchVideoEnd();
        } else {
            dispatchInterstitialClosed(tag);
        }
    }
}
