/*
 * Keeps at most one loaded Google Mobile Ads interstitial per tag. showInterstitial starts a load
 * for a tag unless the tag is already in loadingTags or interstitialAds. The load callback moves
 * the tag from the first to the second and reports availability through
 * setInterstitialAvailability. isVideoAvailable takes the ad out of interstitialAds and shows it;
 * when the ad is dismissed or fails to show, the tag is reported closed through
 * dispatchInterstitialClosed. Neither method does anything until initialize has run with an
 * activity set.
 */
package com.lorritix.ads.interstitials;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.utils.Console;

import ads.helper.AdNetworkHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Google interstitials, one loaded ad per tag. A tag that is loading or holds an ad is not loaded
 * again; showing uses its ad up.
 */
public class GoogleInterstitialHelper extends AdNetworkHelper
{
    /**
     * CriminalCaseLauncher creates this when it is null and registers it as a helper.
     */
    public static GoogleInterstitialHelper instance;

    public Map<String, InterstitialAd> interstitialAds = new HashMap<>();
    /**
     * Tags with a load in flight; either load callback removes the tag, so a failed load can be
     * retried.
     */
    public Set<String> loadingTags = new HashSet<>();

    public GoogleInterstitialHelper()
    {
    }

    @Override
    public void initialize()
    {
        // Without an activity this returns before setting the flag, so a later call can still
        // initialize.
        if (initialized.get() || activity == null) return;

        KotlinDetector.trace("GoogleInterstitialHelper", "init", Console.Level.DEBUG);
        MobileAds.initialize(activity.getApplicationContext());
        initialized.set(true);
    }

    /** Loads an interstitial. */
    @Override
    public void showInterstitial(final String tag)
    {
        if (activity == null || !initialized.get()) return;
        if (loadingTags.contains(tag) || interstitialAds.containsKey(tag)) return;

        loadingTags.add(tag);
        // The ad unit id for the tag comes from native code.
        String adUnitId = InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag(tag);
        InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdLoaded(InterstitialAd ad)
            {
                loadingTags.remove(tag);
                interstitialAds.put(tag, ad);
                setInterstitialAvailability(tag, true);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error)
            {
                KotlinDetector.trace("GoogleInterstitialHelper", "load failed: " + error.getMessage(), Console.Level.DEBUG);
                loadingTags.remove(tag);
                setInterstitialAvailability(tag, false);
            }
        });
    }

    /** Shows the tag's interstitial; false when it has none. */
    @Override
    public boolean isVideoAvailable(final String tag)
    {
        if (activity == null || !initialized.get()) return false;
        // remove, not get: the ad leaves the map before it shows, so it is never shown twice and
        // the tag can load again.
        InterstitialAd ad = interstitialAds.remove(tag);
        if (ad == null) return false;

        // Set before show, so dismissal and show failure both end in the same closed report for
        // the tag.
        ad.setFullScreenContentCallback(new FullScreenContentCallback()
        {
            @Override
            public void onAdDismissedFullScreenContent()
            {
                dispatchInterstitialClosed(tag);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error)
            {
                KotlinDetector.trace("GoogleInterstitialHelper", "show failed: " + error.getMessage(), Console.Level.DEBUG);
                dispatchInterstitialClosed(tag);
            }
        });
        ad.show(activity);
        return true;
    }
}
