/*
 * Launches the game activity and calls the static video and interstitial bridges the way native
 * code does. Each step is checked by draining NativeCallLog through told(), which first runs
 * pending main-looper work. Every test starts with cleared helper singletons and an empty log, so
 * only what the test triggers is compared. The tests cover name lookup and initialization, a
 * filled video and a filled interstitial run end to end, and the cases where nothing may show.
 */
package com.lorritix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorritix.ads.interstitials.InterstitialAdsNativeInterface;
import com.lorritix.game.CriminalCaseLauncher;
import com.unity3d.ads.UnityAds;

import ads.helper.AdNetworkHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.NativeCallLog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rewarded-video and interstitial bridges, called as native code calls them. */
@RunWith(RobolectricTestRunner.class)
public class AdBridgesTest
{
    private CriminalCaseLauncher activity;

    @Before
    public void launch()
    {
        // Nulling the static instances keeps initialized flags and loaded ads from an earlier test
        // out of this one.
        AppLovinHelper.instance = null;
        UnityAdHelper.instance = null;
        GoogleVideoAdHelper.instance = null;
        FacebookVideoAdHelper.instance = null;
        activity = Robolectric.buildActivity(CriminalCaseLauncher.class).setup().get();
        // Draining the log here drops everything launching the activity recorded, so later reads
        // see only what the test caused.
        NativeCallLog.take();
    }

    /** What native was told since the last look, name lookups left out. */
    private static List<String> told()
    {
        // Bridge calls post work to the main looper. Idling first makes their native calls land in
        // this read rather than a later one.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<>();
        // Splitting on newlines yields an empty string for a trailing newline, and those are
        // skipped.
        for (String line : NativeCallLog.take().split("\n")) {
            if (!line.isEmpty() && !line.startsWith("nativeGet")) lines.add(line);
        }
        return lines;
    }

    @Test
    public void eachNameReachesTheHelperTheLauncherAddedAndInitializesIt()
    {
        // Each of the eight names must resolve, in both bridges, to a helper the launcher
        // registered and bound to this activity.
        for (String name : Arrays.asList("supersonic", "ad_colony", "gam", "unity", "applovin", "fb", "vungle", "draratix")) {
            AdNetworkHelper video = AdNativeInterface.getHelper(name);
            AdNetworkHelper interstitial = InterstitialAdsNativeInterface.getHelper(name);
            assertTrue(name, activity.helpers.contains(video) && activity.helpers.contains(interstitial));
            assertSame(name, activity, video.activity);
            assertSame(name, activity, interstitial.activity);
        }
        assertNull(AdNativeInterface.getHelper("nope"));
        assertNull(InterstitialAdsNativeInterface.getHelper("nope"));

        // The video bridge's initializeAll_cc6 leaves AppLovin uninitialized. AppLovin becomes
        // initialized only when the interstitial bridge's initNetwork names it.
        AdNativeInterface.initializeAll_cc6();
        assertTrue(FacebookVideoAdHelper.instance.initialized.get() && GoogleVideoAdHelper.getInstance().initialized.get()
                && UnityAdHelper.getInstance().initialized.get());
        assertFalse(AppLovinHelper.getInstance().initialized.get());
        InterstitialAdsNativeInterface.initNetwork("applovin");
        assertTrue(AppLovinHelper.getInstance().initialized.get());
        // The result is discarded so the next assertion sees only the unknown-name init.
        told();

        AdNativeInterface.initHelper("nope");
        // An unknown name still leaves a crash-log line, even though no helper is found and
        // nothing else reaches native.
        assertEquals(Arrays.asList("logForCrash([VideoAds] init nope)"), told());
        InterstitialAdsNativeInterface.initializeAll();
        // Only lines with the interstitial init prefix are counted, so any other output from
        // initializeAll does not change the expected count of seven.
        assertEquals(7, told().stream().filter(line -> line.startsWith("logForCrash([InterstitialAds] init ")).count());
    }

    @Test
    public void requestedVideoPlaysRewardsAndEnds()
    {
        AdNativeInterface.initHelper("unity");
        // Filling the placement first lets the request below find an ad and report it available.
        UnityAds.fill("video_1");
        told();

        AdNativeInterface.requestVideoAd("unity", "video_1");
        assertEquals(Arrays.asList("nativeSetVideoAdAvailabe(video_1, true)"), told());
        assertTrue(AdNativeInterface.playVideoAd("unity", "video_1"));
        // Playing returns true at once, and the reward reaches native before the video end.
        assertEquals(Arrays.asList("nativeRewardUser()", "nativeOnVideoEnd()"), told());
    }

    @Test
    public void requestedInterstitialShowsAndCloses()
    {
        InterstitialAdsNativeInterface.initNetwork("unity");
        UnityAds.fill("inter_1");
        told();

        InterstitialAdsNativeInterface.requestInterstitial("unity", "inter_1");
        assertEquals(Arrays.asList("nativeSetNetworkAdAvailable(inter_1, true)"), told());
        assertTrue(InterstitialAdsNativeInterface.showInterstitial("unity", "inter_1"));
        assertEquals(Arrays.asList("nativeOnInterstitialClosed(inter_1)"), told());
    }

    @Test
    public void nothingShowsUninitializedUnknownOrUnfilled()
    {
        // The placements are filled but no helper is initialized, so both bridges return false.
        // Unknown names return false as well.
        UnityAds.fill("video_1");
        UnityAds.fill("inter_1");
        assertFalse(AdNativeInterface.playVideoAd("unity", "video_1"));
        assertFalse(InterstitialAdsNativeInterface.showInterstitial("unity", "inter_1"));
        assertFalse(AdNativeInterface.playVideoAd("nope", "video_1"));
        assertFalse(InterstitialAdsNativeInterface.showInterstitial("nope", "inter_1"));

        // AppLovin is now initialized, but video_2 and inter_2 were never filled, so neither
        // shows.
        AdNativeInterface.initHelper("applovin");
        assertFalse(AdNativeInterface.playVideoAd("applovin", "video_2"));
        assertFalse(InterstitialAdsNativeInterface.showInterstitial("applovin", "inter_2"));
    }
}
