/*
 * Defers a command to the agent's command pipeline. When run, it builds a DemandSourceMapCommand
 * from the dispatcher, its two strings, the extras map and the instance listener, and enqueues it.
 * Unlike most sibling tasks, it does not pass the agent itself into the command.
 */
package app.agent.tasks;

import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;

import app.agent.commands.CommandDispatcher;
import app.agent.commands.DemandSourceMapCommand;
import app.agent.listeners.InstanceListener;

import java.util.Map;

public class DemandSourceMapTask implements Runnable {
    public final IronSourceAdsPublisherAgent agent;
    public final String firstText;
    public final String secondText;
    public final Map extras;
    public final InstanceListener listener;

    public DemandSourceMapTask(IronSourceAdsPublisherAgent agent, String str1, String str2, Map map, InstanceListener instanceListener) {
        this.agent = agent;
        this.firstText = str1;
        this.secondText = str2;
        this.extras = map;
        this.listener = instanceListener;
    }

    @Override
    public void run() {
        // The dispatcher is taken from agent.a at run time, so a later change to that field
        // affects which queue receives the command.
        CommandDispatcher dispatcher = agent.a;
        dispatcher.commandQueue.enqueue(new DemandSourceMapCommand(dispatcher, firstText, secondText, extras, listener));
    }
}
