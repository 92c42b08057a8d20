/*
 * Re-announces an already registered interstitial instance. When run, it looks up the instance id
 * in the agent registry's Interstitial map and, if a source is found, enqueues a
 * DemandSourceReadyCommand with the extras, as DemandSourceInitTask does at its end.
 */
package app.agent.tasks;

import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;
import com.ironsource.sdk.data.DemandSource;
import com.ironsource.sdk.data.SSAEnums;

import app.agent.InstanceConfig;
import app.agent.commands.CommandDispatcher;
import app.agent.commands.DemandSourceReadyCommand;

import java.util.Map;

public class InterstitialInitTask implements Runnable {
    public final IronSourceAdsPublisherAgent agent;
    public final InstanceConfig instance;
    public final Map extras;

    public InterstitialInitTask(IronSourceAdsPublisherAgent agent, InstanceConfig instance, Map extras) {
        this.agent = agent;
        this.instance = instance;
        this.extras = extras;
    }

    @Override
    public void run() {
        DemandSource source = this.agent.e.getDemandSource(SSAEnums.ProductType.Interstitial, instance.id);
        // If no source is stored under the id, for example because the id was empty when
        // registered, the task does nothing and reports nothing.
        if (source != null) {
            CommandDispatcher dispatcher = agent.a;
            dispatcher.commandQueue.enqueue(new DemandSourceReadyCommand(dispatcher, source, extras, agent));
        }
    }
}
