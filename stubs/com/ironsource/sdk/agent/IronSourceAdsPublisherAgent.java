// Stand-in for ironSource's ad publisher agent, the SDK entry that ironSource's own network adapter
// calls. Each call hands the app's task (app.agent.tasks) to the agent's thread, here the main
// looper; the tasks queue their commands on the dispatcher in front of the web controller. The
// controller has no page to load, so it counts as loaded once created. Creating the agent also has
// its token service fetch the advertiser info.
package com.ironsource.sdk.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.sdk.controller.WebController;
import com.ironsource.sdk.data.DemandSource;
import com.ironsource.sdk.service.TokenService;

import app.agent.InstanceConfig;
import app.agent.commands.CommandDispatcher;
import app.agent.commands.DemandSourceRegistry;
import app.agent.listeners.InstanceListener;
import app.agent.tasks.DemandSourceEventTask;
import app.agent.tasks.DemandSourceInitTask;
import app.agent.tasks.DemandSourceMapTask;
import app.agent.tasks.DemandSourceRegisterTask;
import app.agent.tasks.DemandSourceShowTask;
import app.agent.tasks.DemandSourceTask;
import app.agent.tasks.InterstitialInitTask;
import app.agent.tasks.JsonCommandTask;
import app.agent.tasks.JsonPayloadTask;
import app.agent.tasks.JsonRequestTask;
import app.agent.tasks.MapTask;
import app.agent.tasks.SourceListenerTask;
import app.agent.tasks.StringTask;

import org.json.JSONObject;

import java.util.Map;

public class IronSourceAdsPublisherAgent
{
    public CommandDispatcher a;
    public String b;
    public String c;
    public DemandSourceRegistry e;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final TokenService tokenService = new TokenService();
    /** The token service's advertiser-info fetch. */
    public final Thread advertiserInfo;

    public IronSourceAdsPublisherAgent(Activity activity, String appKey, String userId)
    {
        b = appKey;
        c = userId;
        e = new DemandSourceRegistry();
        a = new CommandDispatcher(new WebController(activity));
        a.controller.onControllerLoaded(new JSONObject());
        advertiserInfo = tokenService.fetchAdvertiserInfo(activity);
    }

    public void initInterstitial(InstanceConfig instance, Map extras) { handler.post(new DemandSourceInitTask(this, instance, extras)); }

    public void loadInterstitial(InstanceConfig instance, Map extras) { handler.post(new InterstitialInitTask(this, instance, extras)); }

    public void registerDemandSource(DemandSource source, Map extras) { handler.post(new DemandSourceRegisterTask(this, source, extras)); }

    public void initDemandSource(String appKey, String userId, DemandSource source) { handler.post(new DemandSourceShowTask(this, appKey, userId, source)); }

    public void loadDemandSource(String first, String second, DemandSource source) { handler.post(new DemandSourceTask(this, first, second, source)); }

    public void sendDemandSourceEvent(String first, String second, DemandSource source) { handler.post(new DemandSourceEventTask(this, first, second, source)); }

    public void sendDemandSourceMap(String first, String second, Map extras, InstanceListener listener) { handler.post(new DemandSourceMapTask(this, first, second, extras, listener)); }

    public void setSourceListener(String first, String second, InstanceListener listener) { handler.post(new SourceListenerTask(this, first, second, listener)); }

    public void sendJson(JSONObject payload) { handler.post(new JsonCommandTask(this, payload)); }

    public void sendPayload(JSONObject payload) { handler.post(new JsonPayloadTask(this, payload)); }

    public void sendRequest(JSONObject payload) { handler.post(new JsonRequestTask(this, payload)); }

    public void sendMap(Map extras) { handler.post(new MapTask(this, extras)); }

    public void sendString(String text) { handler.post(new StringTask(this, text)); }
}
