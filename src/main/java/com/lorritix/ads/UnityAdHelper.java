/*
 * Runs Unity Ads behind PlacementAdHelper's load and show hooks. initialize sets the initialized
 * flag right after starting the SDK, without waiting for any callback. On success, load records
 * the placement id in loadedPlacements before reporting. show plays only an id it can remove from
 * that set, so each successful load allows one show, and both completion and failure call finish.
 */
package com.lorritix.ads;

import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.cctravelintimeandroidpk.R;
import com.lorritix.utils.Console;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.util.HashSet;
import java.util.Set;

/**
 * Unity Ads. Rewarded videos and interstitials are both placements, loaded and shown alike; a
 * loaded placement is kept in loadedPlacements until it is shown.
 */
public class UnityAdHelper extends PlacementAdHelper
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
        // The game id is a compiled string resource, and the false argument turns test mode off.
        UnityAds.initialize(activity.getApplicationContext(), activity.getString(R.string.unity_game_id), false);
        initialized.set(true);
    }

    @Override
    protected void load(String placementId, final String tag, final boolean video)
    {
        UnityAds.load(placementId, new IUnityAdsLoadListener()
        {
            @Override
            public void onUnityAdsAdLoaded(String placementId)
            {
                // The set is keyed by placement id, not tag, since show looks placements up by id.
                loadedPlacements.add(placementId);
                report(tag, video, true);
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message)
            {
                KotlinDetector.trace("UnityAdHelper", "load failed: " + error + " " + message, Console.Level.DEBUG);
                // A failed reload also drops an earlier loaded entry for this placement, so show
                // will refuse it.
                loadedPlacements.remove(placementId);
                report(tag, video, false);
            }
        });
    }


    @Override
    protected boolean show(String placementId, final String tag, final boolean video)
    {
        // Set.remove returns whether the id was present, so this checks and consumes at once; one
        // load followed by two shows gives true, then false.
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
                // This runs for every completion state, skipped included, so the end or close is
                // sent whether or not a reward was set.
                finish(tag, video);
            }

            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message)
            {
                KotlinDetector.trace("UnityAdHelper", "show failed: " + error + " " + message, Console.Level.DEBUG);
                // A show failure ends the flow like a completion, without touching the reward
                // flag.
                finish(tag, video);
            }
        });
        return true;
    }

}
