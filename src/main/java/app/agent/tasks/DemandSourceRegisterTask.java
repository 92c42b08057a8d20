/*
 * Queues the registration of an existing demand source. When run, it wraps the source, the extras
 * map and the agent in a DemandSourceRegisterCommand and enqueues it on the dispatcher that
 * agent.a holds at that moment.
 */
package app.agent.tasks;

import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;
import com.ironsource.sdk.data.DemandSource;

import app.agent.commands.CommandDispatcher;
import app.agent.commands.DemandSourceRegisterCommand;

import java.util.Map;

public class DemandSourceRegisterTask implements Runnable {
    public final IronSourceAdsPublisherAgent agent;
    public final DemandSource source;
    public final Map extras;

    public DemandSourceRegisterTask(IronSourceAdsPublisherAgent agent, DemandSource source, Map extras) {
        this.agent = agent;
        this.source = source;
        this.extras = extras;
    }

    @Override
    public void run() {
        CommandDispatcher dispatcher = agent.a;
        dispatcher.commandQueue.enqueue(new DemandSourceRegisterCommand(dispatcher, source, extras, agent));
    }
}
