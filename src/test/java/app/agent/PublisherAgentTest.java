/*
 * Checks that IronSourceAdsPublisherAgent turns each public call into a task that calls the
 * agent's WebController, which records each call as a string. The tasks run on the main looper, so
 * readyCalls idles it before reading. Interstitial init registers and stores the demand source
 * with its instance parameters and logs one init event. Load reports ready only for a source
 * already initialised. ControllerActivity is checked for its screen-on window flag, and the
 * messaging-token bridge for its one-shot token.
 */
package app.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.WindowManager;

import com.ironsource.sdk.Events.ISNEventsTracker;
import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;
import com.ironsource.sdk.controller.ControllerActivity;
import com.ironsource.sdk.controller.WebController;
import com.ironsource.sdk.data.DemandSource;
import com.ironsource.sdk.data.SSAEnums;

import app.agent.commands.MessagingTokenBridge;
import app.agent.listeners.InstanceListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PublisherAgentTest
{
    private IronSourceAdsPublisherAgent agent;
    private WebController controller;
    private final Map<String, String> extras = Collections.singletonMap("k", "v");

    @Before
    public void newAgent()
    {
        // The tracker's event lists are static, so they are cleared before each test.
        ISNEventsTracker.events.clear();
        ISNEventsTracker.eventParams.clear();
        agent = new IronSourceAdsPublisherAgent(Robolectric.buildActivity(Activity.class).get(), "key", "user");
        // The WebController that the agent's tasks call and that records those calls.
        controller = agent.a.controller;
    }

    /** The JS calls once the agent's tasks have run. */
    private List<String> readyCalls()
    {
        shadowOf(Looper.getMainLooper()).idle();
        return controller.calls;
    }

    @Test
    public void tasksQueueCommandsWithTheirArgumentsAndTheDispatcherRunsThemInOrder() throws Exception
    {
        DemandSource source = new DemandSource("s1", "Src", new HashMap<String, String>(), null);
        InstanceListener listener = new InstanceListener() { };
        JSONObject json = new JSONObject().put("a", 1);
        agent.initDemandSource("key", "user", source);
        agent.registerDemandSource(source, extras);
        agent.loadDemandSource("l1", "l2", source);
        agent.sendDemandSourceEvent("e1", "e2", source);
        agent.sendDemandSourceMap("m1", "m2", extras, listener);
        agent.setSourceListener("x1", "x2", listener);
        agent.sendJson(json);
        agent.sendPayload(json);
        agent.sendRequest(json);
        agent.sendMap(extras);
        agent.sendString("text");

        // Commands appear in call order, with maps shown by toString and demand sources by id.
        assertEquals(Arrays.asList("initDemandSource(key, user, s1)", "demandSourceRegister(s1, {k=v})",
                "demandSourceLoad(l1, l2, s1)", "demandSourceEvent(e1, e2, s1)", "demandSourceMap(m1, m2, {k=v})",
                "sourceListener(x1, x2)", "jsonBridge({\"a\":1})", "jsonPayload({\"a\":1})", "jsonRequest({\"a\":1})",
                "map({k=v})", "string(text)"), readyCalls());
        // callListeners holds one entry per call. Index 1, the register call, is the agent itself;
        // index 5, sourceListener, is the given listener.
        assertSame(agent, controller.callListeners.get(1));
        assertSame(listener, controller.callListeners.get(5));
    }

    @Test
    public void interstitialInitStoresSourceWithParamsLogsAndReportsReady() throws Exception
    {
        // The arguments are id, name, rewarded false, in-app bidding true, and extra parameters
        // that are merged into the stored source's params.
        InstanceConfig instance = new InstanceConfig("i7", "Inst Seven", false, true, Collections.singletonMap("apiVersion", "3"), null);
        agent.initInterstitial(instance, extras);

        // Init calls initDemandSource and then reports the source ready with the extras.
        assertEquals(Arrays.asList("initDemandSource(key, user, i7)", "demandSourceReady(i7, {k=v})"), readyCalls());
        assertTrue(instance.initialized);
        Map<String, String> params = new HashMap<>();
        params.put("instanceId", "i7");
        params.put("instanceName", "Inst Seven");
        params.put("rewarded", "false");
        params.put("inAppBidding", "true");
        params.put("apiVersion", "3");
        // The stored params combine the instance's id, name and flags as strings with its extra
        // apiVersion.
        assertEquals(params, agent.e.getDemandSource(SSAEnums.ProductType.Interstitial, "i7").params);
        Map<String, Object> event = new HashMap<>();
        event.put("isbiddinginstance", "true");
        // The source name is form-encoded, so its space becomes a plus.
        event.put("demandsourcename", "Inst+Seven");
        event.put("producttype", "Interstitial");
        assertEquals(Arrays.asList("initproduct"), ISNEventsTracker.events);
        assertEquals(event, ISNEventsTracker.eventParams.get(0));
    }

    @Test
    public void loadReportsReadyOnlyForARegisteredInterstitialAndRewardedIsLoggedAsRewardedVideo() throws Exception
    {
        InstanceConfig rewarded = new InstanceConfig("r1", "R", true, false, null, null);
        // Loading before init reports nothing. After init, the init and each later load report
        // ready once.
        agent.loadInterstitial(rewarded, null);
        agent.initInterstitial(rewarded, null);
        agent.loadInterstitial(rewarded, null);

        assertEquals(Arrays.asList("initDemandSource(key, user, r1)", "demandSourceReady(r1, null)", "demandSourceReady(r1, null)"), readyCalls());
        assertEquals("RewardedVideo", ISNEventsTracker.eventParams.get(0).get("producttype"));
    }

    @Test
    public void adActivityKeepsTheScreenOnWhileInFrontAndJsGetsTheTokenOnce()
    {
        ActivityController<ControllerActivity> ad = Robolectric.buildActivity(ControllerActivity.class).setup();
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // After setup the activity is resumed and keeps the screen on; pausing clears the flag.
        assertTrue((ad.get().getWindow().getAttributes().flags & keepOn) != 0);
        ad.pause();
        assertFalse((ad.get().getWindow().getAttributes().flags & keepOn) != 0);

        controller.messagingToken.token = "tok";
        MessagingTokenBridge bridge = (MessagingTokenBridge) shadowOf(controller.webView).getJavascriptInterface(WebController.TOKEN_BRIDGE);
        // The bridge returns the token on the first call and an empty string after that.
        assertEquals("tok", bridge.getTokenForMessaging());
        assertEquals("", bridge.getTokenForMessaging());
    }
}
