/*
 * Defers a demand-source event to the agent's command pipeline. When run, it wraps its two
 * strings, the demand source and the agent in a DemandSourceEventCommand and enqueues it; nothing
 * else happens here.
 */
package app.agent.tasks;

import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;
import com.ironsource.sdk.data.DemandSource;

import app.agent.commands.CommandDispatcher;
import app.agent.commands.DemandSourceEventCommand;

public class DemandSourceEventTask implements Runnable {
    public final IronSourceAdsPublisherAgent agent;
    public final String firstText;
    public final String secondText;
    public final DemandSource source;

    public DemandSourceEventTask(IronSourceAdsPublisherAgent agent, String firstText, String secondText, DemandSource source) {
        this.agent = agent;
        this.firstText = firstText;
        this.secondText = secondText;
        this.source = source;
    }

    @Override
    public void run() {
        // The dispatcher is read from the agent when the task runs, not when it is built, so it
        // uses whatever agent.a holds at that moment.
        CommandDispatcher dispatcher = agent.a;
        dispatcher.commandQueue.enqueue(new DemandSourceEventCommand(dispatcher, firstText, secondText, source, agent));
    }
}
