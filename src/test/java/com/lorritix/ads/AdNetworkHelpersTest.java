/*
 * Calls each ad helper through the task classes the bridges post to the UI thread, and reads what
 * native was told from NativeCallLog. The Network table pairs each helper with its tag, the
 * function that gives its SDK an ad, and whether a shown video rewards. One loop then runs the
 * same script against every network. run() posts a task, idles the main looper and keeps only
 * native calls. call() returns a task's boolean. The remaining tests cover event queuing while the
 * window has lost focus, events sent before initialization, and two network-specific rules.
 */
package com.lorritix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.util.Preconditions;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.lorritix.ads.interstitials.FacebookInterstitialHelper;
import com.lorritix.ads.interstitials.GoogleInterstitialHelper;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.Vungle;
import com.lorritix.game.CriminalCaseLauncher;

import ads.helper.AdNetworkHelper;
import ads.helper.DispatchInterstitialLoadTask;
import ads.helper.DispatchInterstitialShowTask;
import ads.helper.FlushQueueTask;
import ads.helper.InterstitialAvailabilityTask;
import ads.helper.VideoAvailabilityTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

import org.cocos2dx.lib.NativeCallLog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The ad helpers as the bridges call them, reading what native was told. */
@RunWith(RobolectricTestRunner.class)
public class AdNetworkHelpersTest
{
    /**
     * The controller is kept so a test can change window focus and drive the pause/resume path.
     */
    private ActivityController<CriminalCaseLauncher> controller;
    private CriminalCaseLauncher activity;

    @Before
    public void launch()
    {
        // All eight singletons are cleared before the launch, so each test gets helpers with no
        // state from an earlier test.
        AppLovinHelper.instance = null;
        AdColonyAdHelper.instance = null;
        UnityAdHelper.instance = null;
        VungleAdHelper.instance = null;
        GoogleVideoAdHelper.instance = null;
        FacebookVideoAdHelper.instance = null;
        GoogleInterstitialHelper.instance = null;
        FacebookInterstitialHelper.instance = null;
        controller = Robolectric.buildActivity(CriminalCaseLauncher.class).setup();
        activity = controller.get();
        NativeCallLog.take();
    }

    /** A helper, the tag native asks it for, how a test gives its network an ad, and whether a shown video rewards. */
    private static class Network
    {
        final AdNetworkHelper helper;
        final String tag;
        final Consumer<String> fill;
        /**
         * Only the AdColony video entry is false, because its shown video ends without a reward.
         * Every interstitial entry is false.
         */
        final boolean rewards;

        Network(AdNetworkHelper helper, String tag, Consumer<String> fill, boolean rewards)
        {
            this.helper = helper;
            this.tag = tag;
            this.fill = fill;
            this.rewards = rewards;
        }
    }

    /**
     * AdColony uses its own tag format. Facebook's helper is read from its static field, so it
     * must already exist after the launch.
     */
    private List<Network> videoNetworks()
    {
        return list(new Network(AppLovinHelper.getInstance(), "video_1", AppLovinSdk::fill, true),
                new Network(AdColonyAdHelper.getInstance(), "ad_colony_tag_1", AdColony::fill, false),
                new Network(UnityAdHelper.getInstance(), "video_1", UnityAds::fill, true),
                new Network(VungleAdHelper.getInstance(), "video_1", Vungle::fill, true),
                new Network(GoogleVideoAdHelper.getInstance(), "video_1", MobileAds::fill, true),
                new Network(FacebookVideoAdHelper.instance, "video_1", AudienceNetworkAds::fill, true));
    }

    /**
     * AppLovin, AdColony, Unity and Vungle reuse their video helper classes here. Google and
     * Facebook use separate interstitial helpers read from their static fields.
     */
    private List<Network> interstitialNetworks()
    {
        return list(new Network(AppLovinHelper.getInstance(), "inter_1", AppLovinSdk::fill, false),
                new Network(AdColonyAdHelper.getInstance(), "ad_colony_1", AdColony::fill, false),
                new Network(UnityAdHelper.getInstance(), "inter_1", UnityAds::fill, false),
                new Network(VungleAdHelper.getInstance(), "inter_1", Vungle::fill, false),
                new Network(GoogleInterstitialHelper.instance, "inter_1", MobileAds::fill, false),
                new Network(FacebookInterstitialHelper.instance, "inter_1", AudienceNetworkAds::fill, false));
    }

    /** Runs the task on the UI thread as the bridges do, then the GL queue; returns what native was told, lookups left out. */
    private List<String> run(Runnable task)
    {
        // runOnUiThread runs the task at once when called on the main thread. Idling then runs
        // whatever the task posted.
        activity.runOnUiThread(task);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> told = new ArrayList<>();
        for (String line : NativeCallLog.take().split("\n")) {
            // Keeping only lines that start with "native" drops crash-log lines, and the nativeGet
            // lookups are dropped as well.
            if (line.startsWith("native") && !line.startsWith("nativeGet")) told.add(line);
        }
        return told;
    }

    /**
     * get() returns the callable's result, or throws ExecutionException wrapping its exception.
     * Nothing idles the looper here, so this relies on runOnUiThread having run the task already.
     */
    private boolean call(Callable<Boolean> task) throws Exception
    {
        FutureTask<Boolean> future = new FutureTask<>(task);
        activity.runOnUiThread(future);
        return future.get();
    }

    @SafeVarargs
    private static <T> List<T> list(T... items)
    {
        return Arrays.asList(items);
    }

    @Test
    public void flushQueueInitializesEachNetworkTheLauncherAdded()
    {
        // Helpers that appear in both lists (AppLovin, AdColony, Unity, Vungle) are flushed twice.
        // The check only requires them to end up initialized.
        List<Network> all = new ArrayList<>(videoNetworks());
        all.addAll(interstitialNetworks());
        for (Network network : all) {
            assertTrue(activity.helpers.contains(network.helper));
            assertSame(activity, network.helper.activity);
            run(new FlushQueueTask(network.helper));
            assertTrue(network.helper.getClass().getSimpleName(), network.helper.initialized.get());
        }
        // Besides each helper's flag, the underlying SDKs must report that they were initialized.
        assertTrue(AppLovinSdk.getInstance(activity).initialized);
        assertTrue(Preconditions.k);
        assertTrue(UnityAds.isInitialized() && Vungle.isInitialized() && AudienceNetworkAds.isInitialized(activity));
    }

    @Test
    public void rewardedVideoLoadsShowsRewardsAndEnds() throws Exception
    {
        for (Network network : videoNetworks()) {
            AdNetworkHelper helper = network.helper;
            String name = helper.getClass().getSimpleName(), tag = network.tag;
            // For each network the order is: flush to initialize, fill an ad, load and see
            // availability true, show, then load again with the ad used up.
            run(new FlushQueueTask(helper));
            network.fill.accept(tag);

            assertEquals(name, list("nativeSetVideoAdAvailabe(" + tag + ", true)"), run(new DispatchInterstitialLoadTask(helper, tag)));
            helper.rewardPending.set(false);
            // A true result means an ad was loaded and shown. The reward and end calls it causes
            // are collected by running an empty task, which only idles the looper and drains the
            // log.
            assertTrue(name, call(new InterstitialAvailabilityTask(helper, tag)));
            assertEquals(name, network.rewards ? list("nativeRewardUser()", "nativeOnVideoEnd()") : list("nativeOnVideoEnd()"), run(() -> {}));

            // No second fill was made, so the repeat load reports false and the show that follows
            // returns false.
            assertEquals(name, list("nativeSetVideoAdAvailabe(" + tag + ", false)"), run(new DispatchInterstitialLoadTask(helper, tag)));
            assertFalse(name, call(new InterstitialAvailabilityTask(helper, tag)));
        }
    }

    @Test
    public void interstitialLoadsShowsAndCloses() throws Exception
    {
        for (Network network : interstitialNetworks()) {
            AdNetworkHelper helper = network.helper;
            String name = helper.getClass().getSimpleName(), tag = network.tag;
            run(new FlushQueueTask(helper));
            network.fill.accept(tag);

            // The same script as for video, but availability goes through
            // nativeSetNetworkAdAvailable and the shown ad ends with a close for its tag.
            assertEquals(name, list("nativeSetNetworkAdAvailable(" + tag + ", true)"), run(new DispatchInterstitialShowTask(helper, tag)));
            assertTrue(name, call(new VideoAvailabilityTask(helper, tag)));
            assertEquals(name, list("nativeOnInterstitialClosed(" + tag + ")"), run(() -> {}));

            assertEquals(name, list("nativeSetNetworkAdAvailable(" + tag + ", false)"), run(new DispatchInterstitialShowTask(helper, tag)));
            assertFalse(name, call(new VideoAvailabilityTask(helper, tag)));
        }
    }

    @Test
    public void eventsWhilePausedQueueAndReplayOnResume()
    {
        AdNetworkHelper helper = AppLovinHelper.getInstance();
        run(new FlushQueueTask(helper));
        // With focus lost, native is told to pause and the availability event is held back instead
        // of sent.
        controller.windowFocusChanged(false);
        AppLovinSdk.fill("inter_2");

        assertEquals(list("nativePause()"), run(new DispatchInterstitialShowTask(helper, "inter_2")));
        controller.windowFocusChanged(true);
        // On focus regain, nativeResume comes first, then the held event is replayed.
        assertEquals(list("nativeResume()", "nativeSetNetworkAdAvailable(inter_2, true)"), run(() -> {}));
    }

    @Test
    public void beforeInitializeOnlyAvailabilityReachesNative() throws Exception
    {
        AdNetworkHelper helper = UnityAdHelper.getInstance();
        // No FlushQueueTask has run yet, so the video end and interstitial close are dropped. Only
        // the availability update reaches native, and the show returns false.
        helper.dispatchVideoEnd();
        helper.dispatchInterstitialClosed("inter_3");
        helper.setVideoAvailability("video_3", false);

        assertEquals(list("nativeSetVideoAdAvailabe(video_3, false)"), run(() -> {}));
        assertFalse(call(new InterstitialAvailabilityTask(helper, "video_3")));
    }

    @Test
    public void appLovinIgnoresAnInterstitialLoadBeforeItHasAnActivity()
    {
        // A fresh instance created after the launch has no activity, so a load run directly on the
        // test thread leaves interstitialLoading false.
        AppLovinHelper.instance = null;
        AppLovinHelper helper = AppLovinHelper.getInstance();
        new DispatchInterstitialShowTask(helper, "inter_1").run();
        assertFalse(helper.interstitialLoading);
    }

    @Test
    public void adColonyDropsRequestsWhileLoadingOrHoldingAnAd()
    {
        AdColonyAdHelper helper = AdColonyAdHelper.getInstance();
        run(new FlushQueueTask(helper));
        // Two ads are filled, so the drops below come from the helper's loading or held-ad state,
        // not from an empty SDK.
        AdColony.fill("ad_colony_tag_2");
        AdColony.fill("ad_colony_tag_2");
        Runnable load = new DispatchInterstitialLoadTask(helper, "ad_colony_tag_2");

        // The first load reports availability. The second, in the same task, is dropped while an
        // ad is loading or held, and the later load is dropped too because the ad is still held.
        assertEquals(list("nativeSetVideoAdAvailabe(ad_colony_tag_2, true)"), run(() -> { load.run(); load.run(); }));
        assertEquals(list(), run(load));
    }
}
