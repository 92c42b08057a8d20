/*
 * Bridges native code to Google native ads through a lazily created singleton. Each static method
 * wraps its arguments in a task bound to that singleton and runs it on the UI thread of the
 * singleton's activity. The tasks share nativeAds, currentAdKey and adView with the singleton.
 * Loaded ads reach native code through nativeOnNativeAdLoaded, and onCreate starts the Mobile Ads
 * SDK.
 */
package com.lorritix.ads.nativeads;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lorritix.helpers.BaseHelper;

import app.ads.nativeads.tasks.AddAdViewTask;
import app.ads.nativeads.tasks.ClearNativeAdTask;
import app.ads.nativeads.tasks.CreateAdViewTask;
import app.ads.nativeads.tasks.LoadNativeAdTask;
import app.ads.nativeads.tasks.RemoveAdViewTask;
import app.ads.nativeads.tasks.ResetNativeAdTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Google native ads: the loaded ads by key, the key of the ad being shown and its view. Native code
 * calls the static methods, which run the tasks on the UI thread.
 */
public class GoogleNativeAdHelper extends BaseHelper
{
    public static GoogleNativeAdHelper instance;

    /** The key of the last loaded ad. */
    public static int adCounter;

    public Map<String, UnifiedNativeAd> nativeAds = new HashMap<>();
    public String currentAdKey;
    public UnifiedNativeAdView adView;

    /**
     * The first call creates the instance; every later call returns the same object, which
     * CriminalCaseLauncher also registers as a helper.
     */
    public static GoogleNativeAdHelper getInstance()
    {
        if (instance == null) {
            instance = new GoogleNativeAdHelper();
        }
        return instance;
    }

    /**
     * Every field of the loaded ad, rating included, crosses to native code as a String.
     */
    public static native void nativeOnNativeAdLoaded(String headline, String body, String videoUrl, String imageUrl, String callToAction, String store, String adUnitId, String key, String advertiser, String rating);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Reads activity, so the helper must have its activity before onCreate or this throws
        // NullPointerException.
        MobileAds.initialize(activity.getApplicationContext());
    }

    public UnifiedNativeAd getNativeAd(String key)
    {
        return nativeAds.get(key);
    }

    public static void loadNativeAd(String adUnitId)
    {
        post(new LoadNativeAdTask(getInstance(), adUnitId));
    }

    /**
     * All geometry arrives as floats and goes to CreateAdViewTask unchanged, together with show.
     */
    public static void createAdView(String key, float width, float height, float x, float y,
            float buttonX, float buttonY, float buttonWidth, float buttonHeight,
            float mediaWidth, float mediaX, float mediaY, float mediaHeight,
            float adX, float adY, float adWidth, float adHeight, boolean show)
    {
        post(new CreateAdViewTask(getInstance(), key, width, height, x, y, buttonX, buttonY, buttonWidth, buttonHeight,
                mediaWidth, mediaX, mediaY, mediaHeight, adX, adY, adWidth, adHeight, show));
    }

    public static void addAdView()
    {
        post(new AddAdViewTask(getInstance()));
    }

    public static void removeAdView()
    {
        post(new RemoveAdViewTask(getInstance()));
    }

    public static void resetNativeAd()
    {
        post(new ResetNativeAdTask(getInstance()));
    }

    public static void clearNativeAd(String key)
    {
        post(new ClearNativeAdTask(getInstance(), key));
    }

    private static void post(Runnable task)
    {
        Activity activity = getInstance().activity;
        // With no activity the task is dropped, not queued; runOnUiThread runs it at once when
        // already on the UI thread and posts it otherwise.
        if (activity != null)
            activity.runOnUiThread(task);
    }
}
