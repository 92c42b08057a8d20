/*
 * Queues a MapCommand built from the dispatcher and the extras map when run. The agent is used
 * only to reach its dispatcher and is not passed into the command.
 */
package app.agent.tasks;

import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;

import app.agent.commands.CommandDispatcher;
import app.agent.commands.MapCommand;

import java.util.Map;

public class MapTask implements Runnable {
    public final IronSourceAdsPublisherAgent agent;
    public final Map extras;

    public MapTask(IronSourceAdsPublisherAgent agent, Map map) {
        this.agent = agent;
        this.extras = map;
    }

    @Override
    public void run() {
        CommandDispatcher dispatcher = agent.a;
        dispatcher.commandQueue.enqueue(new MapCommand(dispatcher, extras));
    }
}
