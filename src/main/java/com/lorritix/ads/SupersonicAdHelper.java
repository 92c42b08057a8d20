/*
 * Bridges the ironSource mediation managers to the ad hooks. initialize stores the activity in
 * ContextProvider and builds a SmashConfig for each provider the SDK object lists. It then creates
 * the rewarded-video and interstitial managers over that list, with one shared ImpressionCounter
 * and this object as listener of both. Each load, and each show that passes its readiness check,
 * records its tag in videoTag or interstitialTag, and the listener callbacks report under that
 * stored tag. onResumed stores the current activity in ContextProvider again.
 */
package com.lorritix.ads;

import com.google.firebase.platforminfo.KotlinDetector;
import com.ironsource.mediationsdk.IronSourceObject;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.utils.ContextProvider;
import com.lorritix.helpers.OsUtilsHelper;
import com.lorritix.utils.Console;

import ads.helper.AdNetworkHelper;

import java.util.ArrayList;
import java.util.List;

import mediation.smash.InterstitialManager;
import mediation.smash.RewardedVideoManager;
import mediation.smash.capping.ImpressionCounter;
import mediation.smash.config.Placement;
import mediation.smash.config.SmashConfig;
import mediation.smash.listeners.InterstitialListener;
import mediation.smash.listeners.RewardedVideoListener;

/**
 * ironSource mediation: one rewarded-video and one interstitial manager over the providers the
 * server configured. The hooks follow the bridges' use: loadInterstitial loads a rewarded video,
 * isInterstitialAvailable shows it, showInterstitial loads an interstitial, isVideoAvailable shows
 * it. Results reach native under the tag of the last request; video availability waits for one.
 */
public class SupersonicAdHelper extends AdNetworkHelper implements RewardedVideoListener, InterstitialListener
{
    public static SupersonicAdHelper instance;

    public RewardedVideoManager rewardedVideo;
    public InterstitialManager interstitial;
    /**
     * Null until the first rewarded load or passing show, so availability changes before then are
     * dropped.
     */
    public String videoTag;
    /**
     * Read by the interstitial callbacks that report availability or close.
     */
    public String interstitialTag;

    public static SupersonicAdHelper getInstance()
    {
        if (instance == null) {
            instance = new SupersonicAdHelper();
        }
        return instance;
    }

    @Override
    public void initialize()
    {
        if (initialized.get() || activity == null) return;

        KotlinDetector.trace("SupersonicAdHelper", "init", Console.Level.DEBUG);
        // The same assignment runs again in onResumed, so the value follows the current activity.
        ContextProvider.getInstance().a = activity;
        IronSourceObject sdk = IronSourceObject.getInstance();
        List<SmashConfig> providers = new ArrayList<>();
        for (IronSourceObject.ProviderSettings provider : sdk.k.providers) {
            // providers.size() is read before add, so each config gets its zero-based position;
            // for example, the third provider gets 2.
            providers.add(new SmashConfig(provider.name, sdk.getAdapter(provider.name), provider.rewardedVideoSettings,
                    provider.interstitialSettings, providers.size(), provider.secretKey));
        }
        // One counter serves both managers, which also share the same provider list.
        ImpressionCounter impressions = new ImpressionCounter(activity);
        rewardedVideo = new RewardedVideoManager(providers, sdk.k.c.a.timeoutSeconds, impressions, this);
        interstitial = new InterstitialManager(providers, sdk.k.c.b.timeoutSeconds, sdk.k.c.b.maxSmashesToLoad, impressions, this);
        interstitial.checkNetworkBeforeShow = sdk.k.c.b.checkNetworkBeforeShow;

        // The app key is the app's own, from its resources when it ships one.
        int keyId = activity.getResources().getIdentifier("supersonic_app_key", "string", activity.getPackageName());
        // Without the resource, appKey is null, and both managers are still initialized with it.
        String appKey = keyId != 0 ? activity.getString(keyId) : null;
        // The user is the advertising id, or the Android id without one.
        String userId = OsUtilsHelper.getGoogleAdvertisingId();
        if (userId.isEmpty()) userId = OsUtilsHelper.getDeviceAndroidID();
        rewardedVideo.init(appKey, userId);
        interstitial.init(appKey, userId);
        // The flag is set after both managers exist, so the hooks below, which check it first,
        // never reach a null manager.
        initialized.set(true);
    }

    @Override
    public void onResumed()
    {
        ContextProvider.getInstance().a = activity;
    }

    /** Loads a rewarded video; one already loaded is reported at once. */
    @Override
    public void loadInterstitial(String tag)
    {
        if (!initialized.get()) return;
        videoTag = tag;
        if (rewardedVideo.isAvailable()) {
            setVideoAvailability(tag, true);
        } else {
            // The result comes back through onRewardedVideoAvailabilityChanged under videoTag.
            rewardedVideo.fetch();
        }
    }

    /** Shows a rewarded video under the tag's placement. */
    @Override
    public boolean isInterstitialAvailable(String tag)
    {
        // A refused show returns before videoTag is overwritten.
        if (!initialized.get() || !rewardedVideo.isAvailable()) return false;
        videoTag = tag;
        return rewardedVideo.show(tag);
    }

    /** Loads an interstitial. */
    @Override
    public void showInterstitial(String tag)
    {
        if (!initialized.get()) return;
        interstitialTag = tag;
        // The result arrives through onInterstitialAdReady or onInterstitialAdLoadFailed under
        // interstitialTag.
        interstitial.loadInterstitial();
    }

    /** Shows the loaded interstitial under the tag's placement. */
    @Override
    public boolean isVideoAvailable(String tag)
    {
        // As with videos, a refused show leaves interstitialTag unchanged.
        if (!initialized.get() || !interstitial.isReady()) return false;
        interstitialTag = tag;
        return interstitial.showInterstitial(tag);
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available)
    {
        if (videoTag != null) setVideoAvailability(videoTag, available);
    }

    @Override
    public void onRewardedVideoAdOpened()
    {
        KotlinDetector.trace("SupersonicAdHelper", "video opened", Console.Level.DEBUG);
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement)
    {
        // This only marks the reward; the video end is dispatched on close.
        rewardPending.set(true);
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement)
    {
        KotlinDetector.trace("SupersonicAdHelper", "video clicked", Console.Level.DEBUG);
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error)
    {
        KotlinDetector.trace("SupersonicAdHelper", "video show failed " + error, Console.Level.WARNING);
        // A failed show ends the video flow the same way a close does.
        dispatchVideoEnd();
    }

    @Override
    public void onRewardedVideoAdClosed()
    {
        dispatchVideoEnd();
    }

    @Override
    public void onInterstitialAdReady()
    {
        // Reported under the tag of the latest interstitial load or passing show.
        setInterstitialAvailability(interstitialTag, true);
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error)
    {
        setInterstitialAvailability(interstitialTag, false);
    }

    @Override
    public void onInterstitialAdOpened()
    {
        KotlinDetector.trace("SupersonicAdHelper", "interstitial opened", Console.Level.DEBUG);
    }

    @Override
    public void onInterstitialAdShowSucceeded()
    {
        KotlinDetector.trace("SupersonicAdHelper", "interstitial shown", Console.Level.DEBUG);
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError error)
    {
        KotlinDetector.trace("SupersonicAdHelper", "interstitial show failed " + error, Console.Level.WARNING);
        // A failed show is reported as a close, so the interstitial flow still ends.
        dispatchInterstitialClosed(interstitialTag);
    }

    @Override
    public void onInterstitialAdClicked()
    {
        KotlinDetector.trace("SupersonicAdHelper", "interstitial clicked", Console.Level.DEBUG);
    }

    @Override
    public void onInterstitialAdClosed()
    {
        dispatchInterstitialClosed(interstitialTag);
    }
}
