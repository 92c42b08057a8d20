package com.lorritix.ads;

import static com.ironsource.mediationsdk.AbstractSmash.MEDIATION_STATE.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.AbstractSmash;
import com.ironsource.mediationsdk.IronSourceObject;
import com.ironsource.mediationsdk.events.InterstitialEventsManager;
import com.ironsource.mediationsdk.events.RewardedVideoEventsManager;
import com.ironsource.mediationsdk.utils.ContextProvider;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.ironsource.mediationsdk.utils.SessionDepthManager;
import com.lorritix.game.CriminalCaseLauncher;

import ads.helper.DispatchInterstitialLoadTask;
import ads.helper.DispatchInterstitialShowTask;
import ads.helper.FlushQueueTask;
import ads.helper.InterstitialAvailabilityTask;
import ads.helper.VideoAvailabilityTask;

import java.util.ArrayList;
import java.util.List;

import mediation.events.ProviderEvent;
import mediation.smash.InterstitialSmash;
import mediation.smash.RewardedVideoSmash;
import mediation.smash.config.Placement;

import org.cocos2dx.lib.NativeCallLog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupersonicAdHelperTest
{
    private IronSourceObject.ServerResponse server = fresh();
    private SupersonicAdHelper helper;

    private static IronSourceObject.ServerResponse fresh()
    {
        SupersonicAdHelper.instance = null;
        IronSourceObject.instance = null;
        SessionDepthManager.instance = null;
        ContextProvider.instance = null;
        RewardedVideoEventsManager.instance = null;
        InterstitialEventsManager.instance = null;
        return IronSourceObject.getInstance().k;
    }

    @Before
    public void clearNative()
    {
        NativeCallLog.take();
    }

    /** The server configures these providers; settings are "key=value" pairs for both ad units. */
    private AbstractAdapter provider(String name, String... settings) throws Exception
    {
        IronSourceObject.ProviderSettings provider = new IronSourceObject.ProviderSettings(name);
        provider.secretKey = "secret-" + name;
        for (String setting : settings) {
            String[] kv = setting.split("=");
            provider.rewardedVideoSettings.put(kv[0], Integer.parseInt(kv[1]));
            provider.interstitialSettings.put(kv[0], Integer.parseInt(kv[1]));
        }
        server.providers.add(provider);
        return IronSourceObject.getInstance().getAdapter(name);
    }

    /** The launcher adds the helper; native initializes it as AdNativeInterface.initHelper does. */
    private String launch()
    {
        CriminalCaseLauncher activity = Robolectric.buildActivity(CriminalCaseLauncher.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        helper = SupersonicAdHelper.getInstance();
        assertSame(activity, helper.activity);
        NativeCallLog.take();
        activity.runOnUiThread(new FlushQueueTask(helper));
        return told();
    }

    /** What native was told once everything posted has run. */
    private String told()
    {
        shadowOf(Looper.getMainLooper()).idle();
        return NativeCallLog.take();
    }

    private List<String> states(List<AbstractSmash> smashes)
    {
        List<String> states = new ArrayList<>();
        for (AbstractSmash smash : smashes) states.add(smash.e + " " + smash.a);
        return states;
    }

    private static ProviderEvent event(List<ProviderEvent> events, int id)
    {
        for (ProviderEvent event : events) if (event.eventId == id) return event;
        return null;
    }

    @Test
    public void initializeGivesEachProviderItsTimeoutAndMovesItsState() throws Exception
    {
        provider("A").rewardedVideoFill = 1;
        provider("B").initError = new com.ironsource.mediationsdk.logger.IronSourceError(501, "bad key");
        server.c.a.timeoutSeconds = 7;
        server.c.b.timeoutSeconds = 9;
        assertEquals("", launch());

        assertEquals(true, helper.initialized.get());
        assertEquals(7, ((RewardedVideoSmash) helper.rewardedVideo.smashes.get(1)).timeoutSeconds);
        assertEquals(9, ((InterstitialSmash) helper.interstitial.smashes.get(0)).timeoutSeconds);
        assertEquals("[A INITIATED, B INIT_FAILED]", states(helper.interstitial.smashes).toString());
        assertEquals("[A AVAILABLE, B NOT_AVAILABLE]", states(helper.rewardedVideo.smashes).toString());
        for (AbstractSmash smash : helper.interstitial.smashes) assertNull(smash.k);
        new DispatchInterstitialLoadTask(helper, "video").run();
        assertEquals("nativeSetVideoAdAvailabe(video, true)\n", told());
    }

    @Test
    public void rewardedVideoFetchesShowsRewardsWithTransIdAndReloadsTheOthersOnClose() throws Exception
    {
        AbstractAdapter a = provider("A");
        AbstractAdapter b = provider("B");
        server.c.a.placements.add(new Placement("video", "coins", 5));
        launch();
        a.rewardedVideoFill = 1;

        new DispatchInterstitialLoadTask(helper, "video").run();
        assertEquals("nativeSetVideoAdAvailabe(video, true)\n", told());
        assertEquals(true, new InterstitialAvailabilityTask(helper, "video").call());
        assertEquals("nativeSetVideoAdAvailabe(video, false)\n", told());

        b.rewardedVideoFill = 1;
        a.close(true);
        assertEquals("nativeRewardUser()\nnativeOnVideoEnd()\nnativeSetVideoAdAvailabe(video, true)\n", told());
        assertEquals("[A NOT_AVAILABLE, B AVAILABLE]", states(helper.rewardedVideo.smashes).toString());
        ProviderEvent reward = event(RewardedVideoEventsManager.getInstance().events, 1010);
        assertEquals("video coins 5 1", reward.data.get("placement") + " " + reward.data.get("rewardName") + " "
                + reward.data.get("rewardAmount") + " " + reward.data.get("sessionDepth"));
        assertEquals(IronSourceUtils.getTransId(reward.timestamp + "android-1" + "secret-A"), reward.data.get("transId"));
        assertEquals(2, SessionDepthManager.getInstance().a(1));
    }

    @Test
    public void interstitialLoadsWithTimeoutRetriesTheNextProviderOnShowFailureAndReportsClose() throws Exception
    {
        AbstractAdapter a = provider("A");
        AbstractAdapter b = provider("B");
        a.interstitialFill = 1;
        b.interstitialFill = 1;
        launch();

        new DispatchInterstitialShowTask(helper, "inter").run();
        InterstitialSmash first = (InterstitialSmash) helper.interstitial.smashes.get(0);
        assertEquals(true, first.l != null);
        assertEquals("nativeSetNetworkAdAvailable(inter, true)\n", told());
        assertNull(first.l);

        a.interstitialLoaded = false;
        assertEquals(true, new VideoAvailabilityTask(helper, "inter").call());
        assertEquals("", told());
        assertSame(helper.interstitial.smashes.get(1), b.showing);

        b.click();
        b.close(false);
        assertEquals("nativeOnInterstitialClosed(inter)\n", told());
        List<ProviderEvent> events = InterstitialEventsManager.getInstance().events;
        assertEquals("A", event(events, 2203).data.get("provider"));
        assertEquals("B", event(events, 2006).data.get("provider"));
        assertEquals(1, event(events, 2204).data.get("sessionDepth"));
        assertEquals(false, helper.interstitial.isShowing);
    }

    @Test
    public void cappingPerIterationSessionAndDayStopsAProviderAsCounted() throws Exception
    {
        AbstractAdapter a = provider("A", "maxAdsPerIteration=1");
        AbstractAdapter b = provider("B", "maxAdsPerSession=1");
        AbstractAdapter c = provider("C", "maxAdsPerDay=1");
        AbstractAdapter[] adapters = {a, b, c};
        for (AbstractAdapter adapter : adapters) adapter.rewardedVideoFill = 9;
        launch();

        StringBuilder shown = new StringBuilder();
        for (int show = 0; show < 4; show++) {
            assertEquals(true, new InterstitialAvailabilityTask(helper, "video").call());
            told();
            for (AbstractAdapter adapter : adapters) {
                if (adapter.showing != null) {
                    shown.append(adapter.providerName);
                    adapter.close(false);
                }
            }
            told();
        }
        // A's iteration ends after one show; once B and C are capped, a new iteration starts.
        assertEquals("ABCA", shown.toString());
        assertEquals("[A AVAILABLE, B CAPPED_PER_SESSION, C CAPPED_PER_DAY]", states(helper.rewardedVideo.smashes).toString());

        // A new session starts with the day's cap kept and the session's cap cleared.
        server = fresh();
        provider("A", "maxAdsPerIteration=1");
        provider("B", "maxAdsPerSession=1");
        provider("C", "maxAdsPerDay=1");
        launch();
        assertEquals("[A NOT_AVAILABLE, B NOT_AVAILABLE, C CAPPED_PER_DAY]", states(helper.rewardedVideo.smashes).toString());
    }

    @Test
    public void failuresReachNativeAsUnavailableOrEnded() throws Exception
    {
        AbstractAdapter a = provider("A");
        launch();

        // No fill anywhere: a video can't be shown, an interstitial load fails.
        new DispatchInterstitialLoadTask(helper, "video").run();
        assertEquals(false, new InterstitialAvailabilityTask(helper, "video").call());
        new DispatchInterstitialShowTask(helper, "inter").run();
        assertEquals("nativeSetNetworkAdAvailable(inter, false)\n", told());
        assertEquals(false, new VideoAvailabilityTask(helper, "inter").call());

        // The network loses its ad between the check and the show: the video ends unrewarded, and
        // the failure is reported at the show's session depth.
        a.rewardedVideoFill = 1;
        new DispatchInterstitialLoadTask(helper, "video").run();
        told();
        assertEquals(true, new InterstitialAvailabilityTask(helper, "video").call());
        a.rewardedVideoLoaded = false;
        assertEquals("nativeOnVideoEnd()\n", told());
        assertEquals(1, event(RewardedVideoEventsManager.getInstance().events, 1202).data.get("sessionDepth"));
    }
}
