/*
 * Registers one interstitial or rewarded instance and starts its initialization. When run, it
 * builds a DemandSource from the instance's fixed fields plus its extra params and stores it in
 * the registry's Interstitial map under the instance id. It then logs an initProduct event and
 * hands the source to the dispatcher with the agent's b and c values. Next it marks the instance
 * initialized. Last, it enqueues a DemandSourceReadyCommand carrying the extras.
 */
package app.agent.tasks;

import android.text.TextUtils;

import com.ironsource.sdk.Events.ISNEventsTracker;
import com.ironsource.sdk.Events.SDK5Events;
import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;
import com.ironsource.sdk.data.DemandSource;
import com.ironsource.sdk.data.SSAEnums;
import com.ironsource.sdk.utils.SDKUtils;

import app.agent.InstanceConfig;
import app.agent.commands.CommandDispatcher;
import app.agent.commands.DemandSourceReadyCommand;
import app.agent.commands.DemandSourceRegistry;
import app.util.EventUtils;

import java.util.HashMap;
import java.util.Map;

public class DemandSourceInitTask implements Runnable {
    public final IronSourceAdsPublisherAgent agent;
    public final InstanceConfig instance;
    public final Map extras;

    public DemandSourceInitTask(IronSourceAdsPublisherAgent agent, InstanceConfig instance, Map extras) {
        this.agent = agent;
        this.instance = instance;
        this.extras = extras;
    }

    @Override
    public void run() {
        // Rewarded instances also go into the Interstitial map; the rewarded flag changes only the
        // product type that is logged.
        SSAEnums.ProductType type = SSAEnums.ProductType.Interstitial;
        DemandSourceRegistry registry = agent.e;
        if (registry != null) {
            String id = instance.id;
            String name = instance.name;
            HashMap<String, String> params = new HashMap<>();
            params.put("instanceId", instance.id);
            params.put("instanceName", instance.name);
            params.put("rewarded", Boolean.toString(instance.rewarded));
            params.put("inAppBidding", Boolean.toString(instance.inAppBidding));
            // The API version is always sent as the string "2".
            params.put("apiVersion", String.valueOf(2));
            // Extra params are merged after the fixed keys, so an extra entry named, for example,
            // "rewarded" overwrites the value set above.
            Map<String, String> metaParams = instance.extraParams;
            if (metaParams != null) {
                params.putAll(metaParams);
            }
            DemandSource source = new DemandSource(id, name, params, instance.metadata);
            // A null or empty id skips the registry write, but the source is still initialized and
            // announced below.
            if (!TextUtils.isEmpty(id)) {
                Map<String, DemandSource> sources = registry.getDemandSources(type);
                if (sources != null) {
                    sources.put(id, source);
                }
            }
            HashMap<String, Object> eventParams = new HashMap<>();
            Boolean isBidding = instance.inAppBidding;
            if (isBidding != null) {
                eventParams.put("isbiddinginstance", SDKUtils.encodeString(isBidding.toString()));
            }
            String instanceName = instance.name;
            if (instanceName != null) {
                EventUtils.putValue(instanceName, eventParams, "demandsourcename");
            }
            // Example: rewarded=true logs RewardedVideo, and rewarded=false logs Interstitial,
            // each passed through SDKUtils.encodeString.
            eventParams.put("producttype", SDKUtils.encodeString(instance.rewarded ? SSAEnums.ProductType.RewardedVideo.toString() : type.toString()));
            ISNEventsTracker.logEvent(SDK5Events.initProduct, eventParams);
            agent.a.initDemandSource(agent.b, agent.c, source, agent);
            // This flag is set only after initDemandSource returns, so an exception thrown there
            // leaves the instance not marked as initialized.
            instance.initialized = true;
            CommandDispatcher dispatcher = agent.a;
            dispatcher.commandQueue.enqueue(new DemandSourceReadyCommand(dispatcher, source, extras, agent));
            return;
        }
        // Reached only when the agent has no registry; throwing null raises a
        // NullPointerException, so nothing is registered, logged or queued.
        throw null;
    }
}
