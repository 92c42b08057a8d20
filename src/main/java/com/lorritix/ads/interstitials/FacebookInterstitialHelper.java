/*
 * Loads and shows Audience Network interstitials, keeping each tag's ad in interstitialAds from
 * the start of its load. showInterstitial creates the ad, and its listener reports load success or
 * failure under the tag. isVideoAvailable takes a loaded, valid ad out of the map and shows it.
 * Dismissal destroys the ad and dispatches the close for the tag.
 */
package com.lorritix.ads.interstitials;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.utils.Console;

import ads.helper.AdNetworkHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Audience Network interstitials, one ad per tag from its load until it is shown or fails. A tag
 * that holds an ad is not loaded again.
 */
public class FacebookInterstitialHelper extends AdNetworkHelper
{
    public static FacebookInterstitialHelper instance;

    /**
     * An entry exists while loading and once loaded; it leaves on load error or when shown.
     */
    public Map<String, InterstitialAd> interstitialAds = new HashMap<>();

    public FacebookInterstitialHelper()
    {
    }

    @Override
    public void initialize()
    {
        if (initialized.get() || activity == null) return;

        KotlinDetector.trace("FacebookInterstitialHelper", "init", Console.Level.DEBUG);
        AudienceNetworkAds.initialize(activity.getApplicationContext());
        initialized.set(true);
    }

    /** Loads an interstitial. */
    @Override
    public void showInterstitial(final String tag)
    {
        if (activity == null || !initialized.get()) return;
        if (interstitialAds.containsKey(tag)) return;

        final InterstitialAd ad = new InterstitialAd(activity, InterstitialAdsNativeInterface.nativeGetInterstitialPlacementIdForTag(tag));
        // The ad is stored before loadAd, so a repeat call while loading stops at the check above.
        interstitialAds.put(tag, ad);
        ad.setAdListener(new InterstitialAdListener()
        {
            @Override
            public void onAdLoaded(Ad loaded)
            {
                setInterstitialAvailability(tag, true);
            }

            @Override
            public void onError(Ad failed, AdError error)
            {
                KotlinDetector.trace("FacebookInterstitialHelper", "error: " + error.getErrorMessage(), Console.Level.DEBUG);
                // Dropping the entry lets the next call retry the tag.
                interstitialAds.remove(tag);
                failed.destroy();
                setInterstitialAvailability(tag, false);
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
            public void onInterstitialDisplayed(Ad shown)
            {
            }

            @Override
            public void onInterstitialDismissed(Ad closed)
            {
                // The map no longer holds this ad after show, so the captured reference is
                // destroyed here.
                ad.destroy();
                dispatchInterstitialClosed(tag);
            }
        });
        ad.loadAd();
    }

    /** Shows the tag's loaded interstitial; false when it has none. */
    @Override
    public boolean isVideoAvailable(String tag)
    {
        if (activity == null || !initialized.get()) return false;
        InterstitialAd ad = interstitialAds.get(tag);
        // An ad still loading, or an invalidated one, is not shown, and false is returned.
        if (ad == null || !ad.isAdLoaded() || ad.isAdInvalidated()) return false;

        interstitialAds.remove(tag);
        // The ad is removed before show so the tag can load again; the result is what show
        // reports.
        return ad.show();
    }
}
