/*
 * Queues one string for the agent's dispatcher. When run, it wraps the text and the agent in a
 * StringCommand and enqueues it on the queue of agent.a.
 */
package app.agent.tasks;

import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;

import app.agent.commands.CommandDispatcher;
import app.agent.commands.StringCommand;

public class StringTask implements Runnable {
    public final IronSourceAdsPublisherAgent agent;
    public final String text;

    public StringTask(IronSourceAdsPublisherAgent agent, String text) {
        this.agent = agent;
        this.text = text;
    }

    @Override
    public void run() {
        CommandDispatcher dispatcher = agent.a;
        dispatcher.commandQueue.enqueue(new StringCommand(dispatcher, text, agent));
    }
}
