/*
 * Queues a load for one demand source. When run, it builds a DemandSourceLoadCommand from the
 * dispatcher, its two strings, the source and the agent, and enqueues it on the dispatcher's
 * command queue. The dispatcher is read from agent.a at run time.
 */
package app.agent.tasks;

import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;
import com.ironsource.sdk.data.DemandSource;

import app.agent.commands.CommandDispatcher;
import app.agent.commands.DemandSourceLoadCommand;

public class DemandSourceTask implements Runnable {
    public final IronSourceAdsPublisherAgent agent;
    public final String firstText;
    public final String secondText;
    public final DemandSource source;

    public DemandSourceTask(IronSourceAdsPublisherAgent agent, String firstText, String secondText, DemandSource source) {
        this.agent = agent;
        this.firstText = firstText;
        this.secondText = secondText;
        this.source = source;
    }

    @Override
    public void run() {
        CommandDispatcher dispatcher = agent.a;
        dispatcher.commandQueue.enqueue(new DemandSourceLoadCommand(dispatcher, firstText, secondText, source, agent));
    }
}
