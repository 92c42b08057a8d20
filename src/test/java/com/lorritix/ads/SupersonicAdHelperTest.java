/*
 * Robolectric tests that drive the ad helper through ironSource mediation the way native code
 * does, then read back what native was told. Every test follows the same order. It registers
 * providers on the server response, then launches the activity and initializes the "supersonic"
 * network. Next it changes adapter fill or loaded flags, runs the helper's tasks, and drains the
 * main looper through told(). Between tests, fresh() clears the shared singletons so no state
 * leaks across. Assertions cover native calls, smash states, events recorded by the two events
 * managers, and the calls made on the IronSource provider's web controller.
 */
package com.lorritix.ads;

import static com.ironsource.mediationsdk.AbstractSmash.MEDIATION_STATE.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.AbstractSmash;
import com.ironsource.mediationsdk.IronSourceAdapter;
import com.ironsource.mediationsdk.IronSourceObject;
import com.ironsource.mediationsdk.events.InterstitialEventsManager;
import com.ironsource.mediationsdk.events.RewardedVideoEventsManager;
import com.ironsource.mediationsdk.utils.ContextProvider;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.ironsource.mediationsdk.utils.SessionDepthManager;
import com.ironsource.sdk.Events.ISNEventsTracker;
import com.ironsource.sdk.controller.ControllerActivity;
import com.ironsource.sdk.controller.WebController;
import com.ironsource.sdk.data.SSAEnums;
import com.lorritix.ads.interstitials.InterstitialAdsNativeInterface;
import com.lorritix.game.CriminalCaseLauncher;

import ads.helper.DispatchInterstitialLoadTask;
import ads.helper.DispatchInterstitialShowTask;
import ads.helper.InterstitialAvailabilityTask;
import ads.helper.VideoAvailabilityTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mediation.events.ProviderEvent;
import mediation.smash.InterstitialSmash;
import mediation.smash.RewardedVideoSmash;
import mediation.smash.config.InterstitialPlacement;
import mediation.smash.config.Placement;

import org.cocos2dx.lib.NativeCallLog;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SupersonicAdHelperTest
{
    /**
     * JUnit builds a new instance for each test method, so this initializer gives every test
     * cleared singletons and a new server response before any provider is added.
     */
    private IronSourceObject.ServerResponse server = fresh();
    private SupersonicAdHelper helper;

    private static IronSourceObject.ServerResponse fresh()
    {
        // Nulling these instances makes the next getInstance() build new objects, so a test never
        // sees an earlier test's helper, session depth, providers or recorded events.
        SupersonicAdHelper.instance = null;
        IronSourceObject.instance = null;
        SessionDepthManager.instance = null;
        ContextProvider.instance = null;
        RewardedVideoEventsManager.instance = null;
        InterstitialEventsManager.instance = null;
        ISNEventsTracker.events.clear();
        // getInstance() runs only after the reset, so the returned response belongs to a new
        // IronSourceObject.
        return IronSourceObject.getInstance().k;
    }

    @Before
    public void clearNative()
    {
        // Drains anything logged during setup, so the first read in a test holds only that test's
        // calls.
        NativeCallLog.take();
    }

    /** The server configures these providers; settings are "key=value" pairs for both ad units. */
    private AbstractAdapter provider(String name, String... settings) throws Exception
    {
        // Each provider is added to the server before launch() in every test here, because
        // initialization reads the configured providers.
        IronSourceObject.ProviderSettings provider = new IronSourceObject.ProviderSettings(name);
        // The secret is "secret-" plus the name, for example "secret-A", and it reappears in the
        // transId check of the rewarded test.
        provider.secretKey = "secret-" + name;
        for (String setting : settings) {
            // A setting without "=" throws ArrayIndexOutOfBoundsException, and a non-integer value
            // throws NumberFormatException; "maxAdsPerDay=1" becomes key maxAdsPerDay with value
            // 1.
            String[] kv = setting.split("=");
            provider.rewardedVideoSettings.put(kv[0], Integer.parseInt(kv[1]));
            // The same entry goes into both ad units' settings, so a cap applies to rewarded video
            // and interstitial alike.
            provider.interstitialSettings.put(kv[0], Integer.parseInt(kv[1]));
        }
        server.providers.add(provider);
        // The returned adapter lets a test set fill counts and loaded flags or trigger close and
        // click after launch.
        return IronSourceObject.getInstance().getAdapter(name);
    }

    /** The launcher adds the helper; native initializes it as AdNativeInterface.initHelper does. */
    private String launch()
    {
        // setup() runs the full activity lifecycle, and the launcher adds the helper during it.
        CriminalCaseLauncher activity = Robolectric.buildActivity(CriminalCaseLauncher.class).setup().get();
        // The device id is set before initNetwork, so "android-1" appears in the transId and in
        // the initDemandSource calls.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        helper = SupersonicAdHelper.getInstance();
        assertSame(activity, helper.activity);
        // Discards output from launching, so the returned string holds only what initialization
        // told native.
        NativeCallLog.take();
        InterstitialAdsNativeInterface.initNetwork("supersonic");
        return told();
    }

    /** What native was told once everything posted has run. */
    private String told()
    {
        // Posted callbacks reach native only once the main looper runs them; without idle() the
        // log would miss them.
        shadowOf(Looper.getMainLooper()).idle();
        return NativeCallLog.take();
    }

    private List<String> states(List<AbstractSmash> smashes)
    {
        List<String> states = new ArrayList<>();
        // Yields strings such as "A INITIATED", compared as a list in provider order.
        for (AbstractSmash smash : smashes) states.add(smash.e + " " + smash.a);
        return states;
    }

    private static ProviderEvent event(List<ProviderEvent> events, int id)
    {
        // Returns the first event with that id, or null when none was recorded, which the
        // assertNull checks rely on.
        for (ProviderEvent event : events) if (event.eventId == id) return event;
        return null;
    }

    @Test
    public void initializeGivesEachProviderItsTimeoutAndMovesItsState() throws Exception
    {
        provider("A").rewardedVideoFill = 1;
        // B's init fails with error 501, so it ends INIT_FAILED for interstitial and NOT_AVAILABLE
        // for rewarded video.
        provider("B").initError = new com.ironsource.mediationsdk.logger.IronSourceError(501, "bad key");
        // The two timeouts differ (7 and 9), so the asserts below show which ad unit's timeout
        // each smash received.
        server.c.a.timeoutSeconds = 7;
        server.c.b.timeoutSeconds = 9;
        assertEquals("logForCrash([InterstitialAds] init supersonic)\n", launch());
        // Neither provider is IronSource, so the tracker records nothing.
        assertEquals(0, ISNEventsTracker.events.size());

        assertEquals(true, helper.initialized.get());
        assertEquals(7, ((RewardedVideoSmash) helper.rewardedVideo.smashes.get(1)).timeoutSeconds);
        assertEquals(9, ((InterstitialSmash) helper.interstitial.smashes.get(0)).timeoutSeconds);
        assertEquals("[A INITIATED, B INIT_FAILED]", states(helper.interstitial.smashes).toString());
        assertEquals("[A AVAILABLE, B NOT_AVAILABLE]", states(helper.rewardedVideo.smashes).toString());
        for (AbstractSmash smash : helper.interstitial.smashes) assertNull(smash.k);
        // A has one rewarded fill, so this load task reports the "video" ad as available.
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
        // Fill is set after launch, so availability comes from the load task below rather than
        // from initialization.
        a.rewardedVideoFill = 1;

        new DispatchInterstitialLoadTask(helper, "video").run();
        assertEquals("nativeSetVideoAdAvailabe(video, true)\n", told());
        // The call starts a show and returns true; native then hears that the video is no longer
        // available.
        assertEquals(true, new InterstitialAvailabilityTask(helper, "video").call());
        assertEquals("nativeSetVideoAdAvailabe(video, false)\n", told());

        b.rewardedVideoFill = 1;
        // A rewarded close gives native the reward, then the end, then availability again through
        // B, which now has fill.
        a.close(true);
        assertEquals("nativeRewardUser()\nnativeOnVideoEnd()\nnativeSetVideoAdAvailabe(video, true)\n", told());
        assertEquals("[A NOT_AVAILABLE, B AVAILABLE]", states(helper.rewardedVideo.smashes).toString());
        ProviderEvent reward = event(RewardedVideoEventsManager.getInstance().events, 1010);
        assertEquals("video coins 5 1", reward.data.get("placement") + " " + reward.data.get("rewardName") + " "
                + reward.data.get("rewardAmount") + " " + reward.data.get("sessionDepth"));
        // The transId is derived from the event timestamp, the device id and A's secret,
        // concatenated in that order.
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

        // This task loads an interstitial for "inter"; both providers have fill, so native hears
        // it is available.
        new DispatchInterstitialShowTask(helper, "inter").run();
        InterstitialSmash first = (InterstitialSmash) helper.interstitial.smashes.get(0);
        assertEquals(true, first.l != null);
        assertEquals("nativeSetNetworkAdAvailable(inter, true)\n", told());
        assertNull(first.l);

        // A loses its loaded ad, so the show falls through to B and native hears nothing until
        // close.
        a.interstitialLoaded = false;
        assertEquals(true, new VideoAvailabilityTask(helper, "inter").call());
        assertEquals("", told());
        assertSame(helper.interstitial.smashes.get(1), b.showing);

        b.click();
        b.close(false);
        assertEquals("nativeOnInterstitialClosed(inter)\n", told());
        List<ProviderEvent> events = InterstitialEventsManager.getInstance().events;
        // Events 2203 and 2006 are recorded with different providers, A and B, which shows that
        // the show moved on to the next one.
        assertEquals("A", event(events, 2203).data.get("provider"));
        assertEquals("B", event(events, 2006).data.get("provider"));
        assertEquals(1, event(events, 2204).data.get("sessionDepth"));
        // Closing clears isShowing, so a later show is not blocked.
        assertEquals(false, helper.interstitial.isShowing);
    }

    @Test
    public void cappingPerIterationSessionAndDayStopsAProviderAsCounted() throws Exception
    {
        AbstractAdapter a = provider("A", "maxAdsPerIteration=1");
        AbstractAdapter b = provider("B", "maxAdsPerSession=1");
        AbstractAdapter c = provider("C", "maxAdsPerDay=1");
        AbstractAdapter[] adapters = {a, b, c};
        // A fill of 9 on every adapter means that only the caps, never a lack of fill, limit the
        // shows.
        for (AbstractAdapter adapter : adapters) adapter.rewardedVideoFill = 9;
        launch();

        StringBuilder shown = new StringBuilder();
        // Each pass shows once, closes whichever adapter started showing and drains the looper.
        // For example, pass one shows A, pass two shows B once A's per-iteration cap is reached,
        // and so on.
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
        // No fill is set in the new session, so A and B are NOT_AVAILABLE rather than capped.
        assertEquals("[A NOT_AVAILABLE, B NOT_AVAILABLE, C CAPPED_PER_DAY]", states(helper.rewardedVideo.smashes).toString());
    }

    @Test
    public void failuresReachNativeAsUnavailableOrEnded() throws Exception
    {
        AbstractAdapter a = provider("A");
        launch();

        // No fill anywhere: a video can't be shown, an interstitial load fails.
        new DispatchInterstitialLoadTask(helper, "video").run();
        // With no fill, the show call returns false.
        assertEquals(false, new InterstitialAvailabilityTask(helper, "video").call());
        new DispatchInterstitialShowTask(helper, "inter").run();
        // The interstitial load fails, and native is told it is unavailable.
        assertEquals("nativeSetNetworkAdAvailable(inter, false)\n", told());
        assertEquals(false, new VideoAvailabilityTask(helper, "inter").call());

        // The network loses its ad between the check and the show: the video ends unrewarded, and
        // the failure is reported at the show's session depth.
        a.rewardedVideoFill = 1;
        new DispatchInterstitialLoadTask(helper, "video").run();
        told();
        assertEquals(true, new InterstitialAvailabilityTask(helper, "video").call());
        // The adapter loses its ad after the show has started, so native hears only the end, with
        // no reward.
        a.rewardedVideoLoaded = false;
        assertEquals("nativeOnVideoEnd()\n", told());
        // The failure event carries session depth 1.
        assertEquals(1, event(RewardedVideoEventsManager.getInstance().events, 1202).data.get("sessionDepth"));
    }

    @Test
    public void aPlacementCappedAtOneADayShowsOnceThenIsRefusedWhileAnotherStillShows() throws Exception
    {
        AbstractAdapter a = provider("A");
        // Two fills cover the two requests for "once_a_day".
        a.interstitialFill = 2;
        // One placement is capped at one impression a day; "free" has no capping data.
        server.c.b.placements.add(new InterstitialPlacement("once_a_day", new JSONObject("{maxImpressionsPerDay:1}")));
        server.c.b.placements.add(new InterstitialPlacement("free", null));
        launch();

        InterstitialAdsNativeInterface.requestInterstitial("supersonic", "once_a_day");
        told();
        assertTrue(InterstitialAdsNativeInterface.showInterstitial("supersonic", "once_a_day"));
        told();
        a.close(false);
        InterstitialAdsNativeInterface.requestInterstitial("supersonic", "once_a_day");
        // After the close, a new request still reports the capped placement as available; the
        // refusal comes only at show time.
        assertEquals("nativeOnInterstitialClosed(once_a_day)\nnativeSetNetworkAdAvailable(once_a_day, true)\n", told());
        // No event 2400 is recorded.
        assertNull(event(InterstitialEventsManager.getInstance().events, 2400));

        // The refused show returns false, is reported to native as a close, and leaves no adapter
        // showing.
        assertFalse(InterstitialAdsNativeInterface.showInterstitial("supersonic", "once_a_day"));
        assertEquals("nativeOnInterstitialClosed(once_a_day)\n", told());
        assertNull(a.showing);
        // The uncapped placement still shows through A's first smash.
        assertTrue(InterstitialAdsNativeInterface.showInterstitial("supersonic", "free"));
        told();
        assertSame(helper.interstitial.smashes.get(0), a.showing);
    }

    /** The web controller of the "IronSource" provider's agent. */
    private WebController ironSource() throws Exception
    {
        // instanceId=5 becomes the demand source id seen in the controller calls, and the extra
        // provider A keeps a second provider in the list.
        provider("IronSource", "instanceId=5").interstitialFill = 1;
        provider("A");
        launch();
        // Returns the web controller whose recorded calls the tests compare.
        return ((IronSourceAdapter) IronSourceObject.getInstance().getAdapter("IronSource")).agent.a.controller;
    }

    @Test
    public void ironSourceInitRegistersItsInstanceThroughOneAgent() throws Exception
    {
        WebController controller = ironSource();
        IronSourceAdapter adapter = (IronSourceAdapter) IronSourceObject.getInstance().getAdapter("IronSource");
        // Initialization makes exactly two controller calls, carrying the device id and instance
        // 5.
        assertEquals(Arrays.asList("initDemandSource(null, android-1, 5)", "demandSourceReady(5, null)"), controller.calls);
        assertEquals("{instanceId=5, apiVersion=2, instanceName=IronSource, rewarded=false, inAppBidding=false}",
                adapter.agent.e.getDemandSource(SSAEnums.ProductType.Interstitial, "5").params.toString());
        // Only the IronSource provider adds a tracker event, here a single "initproduct".
        assertEquals(Arrays.asList("initproduct"), ISNEventsTracker.events);
    }

    @Test
    public void ironSourceLoadsAndShowsThroughTheAgentInItsAdScreenUntilClosed() throws Exception
    {
        WebController controller = ironSource();
        InterstitialAdsNativeInterface.requestInterstitial("supersonic", "inter");
        assertEquals("nativeSetNetworkAdAvailable(inter, true)\n", told());
        assertTrue(InterstitialAdsNativeInterface.showInterstitial("supersonic", "inter"));
        told();
        // Load and show add two more calls, demandSourceReady and then initDemandSource, after the
        // two from initialization.
        assertEquals(Arrays.asList("initDemandSource(null, android-1, 5)", "demandSourceReady(5, null)",
                "demandSourceReady(5, null)", "initDemandSource(null, android-1, 5)"), controller.calls);

        // The ad screen is built from the intent the helper's activity started for the show.
        ActivityController<ControllerActivity> ad = Robolectric.buildActivity(ControllerActivity.class,
                shadowOf(helper.activity).getNextStartedActivity()).setup();
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // The keep-screen-on flag is set while the ad screen is up and cleared once it is finished
        // and paused, after which native hears the close.
        assertEquals(keepOn, ad.get().getWindow().getAttributes().flags & keepOn);
        ad.get().finish();
        ad.pause();
        assertEquals(0, ad.get().getWindow().getAttributes().flags & keepOn);
        assertEquals("nativeOnInterstitialClosed(inter)\n", told());
    }

    @Test
    public void ironSourceControllerHearsTheNetworkComeAndGo() throws Exception
    {
        WebController controller = ironSource();
        // Clearing the init calls leaves only the connectivity calls to compare.
        controller.calls.clear();
        helper.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        told();
        // With no active network, the second broadcast is heard as a disconnect.
        shadowOf((ConnectivityManager) helper.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        helper.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        told();
        assertEquals(Arrays.asList("connectionConnected(cellular, {})", "connectionDisconnected()"), controller.calls);
    }

    @Test
    public void ironSourceTokenServiceHoldsTheAdvertiserData() throws Exception
    {
        ironSource();
        IronSourceAdapter adapter = (IronSourceAdapter) IronSourceObject.getInstance().getAdapter("IronSource");
        // Waits up to 10 seconds for the advertiser-info thread, so the data is read only after it
        // has finished.
        adapter.agent.advertiserInfo.join(10000);
        assertEquals("{}", adapter.agent.tokenService.advertiserData.toString());
    }
}
