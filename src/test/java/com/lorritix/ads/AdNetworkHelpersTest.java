package com.lorritix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.lorritix.game.CriminalCaseLauncher;

import ads.helper.AdNetworkHelper;
import ads.helper.DispatchInterstitialLoadTask;
import ads.helper.DispatchInterstitialShowTask;
import ads.helper.FlushQueueTask;
import ads.helper.InterstitialAvailabilityTask;
import ads.helper.VideoAvailabilityTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
    private ActivityController<CriminalCaseLauncher> controller;
    private CriminalCaseLauncher activity;

    @Before
    public void launch()
    {
        AppLovinHelper.instance = null;
        controller = Robolectric.buildActivity(CriminalCaseLauncher.class).setup();
        activity = controller.get();
        NativeCallLog.take();
    }

    /** Rewarded-video helpers, each with the way a test gives its network an ad. */
    private Map<AdNetworkHelper, Consumer<String>> videoNetworks()
    {
        Map<AdNetworkHelper, Consumer<String>> m = new LinkedHashMap<>();
        m.put(AppLovinHelper.getInstance(), AppLovinSdk::fill);
        return m;
    }

    private Map<AdNetworkHelper, Consumer<String>> interstitialNetworks()
    {
        Map<AdNetworkHelper, Consumer<String>> m = new LinkedHashMap<>();
        m.put(AppLovinHelper.getInstance(), AppLovinSdk::fill);
        return m;
    }

    /** Runs the task on the UI thread as the bridges do, then the GL queue; returns what native was told, lookups left out. */
    private List<String> run(Runnable task)
    {
        activity.runOnUiThread(task);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> told = new ArrayList<>();
        for (String line : NativeCallLog.take().split("\n")) {
            if (line.startsWith("native") && !line.startsWith("nativeGet")) told.add(line);
        }
        return told;
    }

    private boolean call(Callable<Boolean> task) throws Exception
    {
        FutureTask<Boolean> future = new FutureTask<>(task);
        activity.runOnUiThread(future);
        return future.get();
    }

    private static List<String> list(String... lines)
    {
        return java.util.Arrays.asList(lines);
    }

    @Test
    public void flushQueueInitializesEachNetworkTheLauncherAdded()
    {
        Map<AdNetworkHelper, Consumer<String>> all = videoNetworks();
        all.putAll(interstitialNetworks());
        for (AdNetworkHelper helper : all.keySet()) {
            assertTrue(activity.helpers.contains(helper));
            assertSame(activity, helper.activity);
            run(new FlushQueueTask(helper));
            assertTrue(helper.getClass().getSimpleName(), helper.initialized.get());
        }
        assertTrue(AppLovinSdk.getInstance(activity).initialized);
    }

    @Test
    public void rewardedVideoLoadsShowsRewardsAndEnds() throws Exception
    {
        for (Map.Entry<AdNetworkHelper, Consumer<String>> network : videoNetworks().entrySet()) {
            AdNetworkHelper helper = network.getKey();
            String name = helper.getClass().getSimpleName();
            run(new FlushQueueTask(helper));
            network.getValue().accept("video_1");

            assertEquals(name, list("nativeSetVideoAdAvailabe(video_1, true)"), run(new DispatchInterstitialLoadTask(helper, "video_1")));
            helper.rewardPending.set(false);
            assertTrue(name, call(new InterstitialAvailabilityTask(helper, "video_1")));
            assertEquals(name, list("nativeRewardUser()", "nativeOnVideoEnd()"), run(() -> {}));

            assertEquals(name, list("nativeSetVideoAdAvailabe(video_1, false)"), run(new DispatchInterstitialLoadTask(helper, "video_1")));
            assertFalse(name, call(new InterstitialAvailabilityTask(helper, "video_1")));
        }
    }

    @Test
    public void interstitialLoadsShowsAndCloses() throws Exception
    {
        for (Map.Entry<AdNetworkHelper, Consumer<String>> network : interstitialNetworks().entrySet()) {
            AdNetworkHelper helper = network.getKey();
            String name = helper.getClass().getSimpleName();
            run(new FlushQueueTask(helper));
            network.getValue().accept("inter_1");

            assertEquals(name, list("nativeSetNetworkAdAvailable(inter_1, true)"), run(new DispatchInterstitialShowTask(helper, "inter_1")));
            assertTrue(name, call(new VideoAvailabilityTask(helper, "inter_1")));
            assertEquals(name, list("nativeOnInterstitialClosed(inter_1)"), run(() -> {}));

            assertEquals(name, list("nativeSetNetworkAdAvailable(inter_1, false)"), run(new DispatchInterstitialShowTask(helper, "inter_1")));
            assertFalse(name, call(new VideoAvailabilityTask(helper, "inter_1")));
        }
    }

    @Test
    public void eventsWhilePausedQueueAndReplayOnResume()
    {
        AdNetworkHelper helper = AppLovinHelper.getInstance();
        run(new FlushQueueTask(helper));
        controller.windowFocusChanged(false);
        AppLovinSdk.fill("inter_2");

        assertEquals(list("nativePause()"), run(new DispatchInterstitialShowTask(helper, "inter_2")));
        controller.windowFocusChanged(true);
        assertEquals(list("nativeResume()", "nativeSetNetworkAdAvailable(inter_2, true)"), run(() -> {}));
    }
}
