/*
 * Runs Vungle behind PlacementAdHelper's load and show hooks. initialize starts the SDK, and only
 * its success callback sets the initialized flag, so every load and show hook returns early until
 * then. load reports availability under the captured tag and kind without keeping any record. show
 * asks the SDK whether the placement can play, plays it with a default AdConfig, and calls finish
 * when the ad ends or errors.
 */
package com.lorritix.ads;

import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.cctravelintimeandroidpk.R;
import com.lorritix.utils.Console;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

/**
 * Vungle. Rewarded videos and interstitials are both placements, loaded and played alike; the
 * helper counts as initialized once the SDK reports its start.
 */
public class VungleAdHelper extends PlacementAdHelper
{
    public static VungleAdHelper instance;

    public static VungleAdHelper getInstance()
    {
        if (instance == null) {
            instance = new VungleAdHelper();
        }
        return instance;
    }

    @Override
    public void initialize()
    {
        // Until onSuccess arrives the flag is false, so a second call in that window starts the
        // SDK again.
        if (initialized.get() || activity == null) return;

        KotlinDetector.trace("VungleAdHelper", "init", Console.Level.DEBUG);
        Vungle.init(activity.getString(R.string.vungle_app_id), activity.getApplicationContext(), new InitCallback()
        {
            @Override
            public void onSuccess()
            {
                initialized.set(true);
            }

            @Override
            public void onError(VungleException exception)
            {
                // The flag stays false, so the helper does nothing until initialize succeeds on a
                // later call.
                KotlinDetector.trace("VungleAdHelper", "init failed: " + exception.getExceptionCode(), Console.Level.ERROR);
            }
        });
    }

    @Override
    protected void load(String placementId, final String tag, final boolean video)
    {
        Vungle.loadAd(placementId, new LoadAdCallback()
        {
            @Override
            public void onAdLoad(String placementId)
            {
                report(tag, video, true);
            }

            @Override
            public void onError(String placementId, VungleException exception)
            {
                KotlinDetector.trace("VungleAdHelper", "load failed: " + exception.getExceptionCode(), Console.Level.DEBUG);
                report(tag, video, false);
            }
        });
    }


    @Override
    protected boolean show(String placementId, final String tag, final boolean video)
    {
        // Playability comes from the SDK rather than a local set; true only means playAd was
        // called.
        if (activity == null || !Vungle.canPlayAd(placementId)) return false;

        Vungle.playAd(placementId, new AdConfig(), new PlayAdCallback()
        {
            @Override
            public void onAdStart(String placementId)
            {
                KotlinDetector.trace("VungleAdHelper", "ad start", Console.Level.DEBUG);
            }

            @Override
            public void onAdViewed(String placementId)
            {
                KotlinDetector.trace("VungleAdHelper", "ad viewed", Console.Level.DEBUG);
            }

            @Override
            public void onAdRewarded(String placementId)
            {
                // Interstitials never set the reward.
                if (video) rewardPending.set(true);
            }

            @Override
            public void onAdEnd(String placementId)
            {
                // Runs whether or not a reward fired.
                finish(tag, video);
            }

            @Override
            public void onError(String placementId, VungleException exception)
            {
                KotlinDetector.trace("VungleAdHelper", "play failed: " + exception.getExceptionCode(), Console.Level.DEBUG);
                // Play errors still call finish, so the video end or interstitial close is still
                // sent.
                finish(tag, video);
            }
        });
        return true;
    }

}
