/*
 * Defers a listener-bound command. When run, it builds a SourceListenerCommand from the
 * dispatcher, its two strings and the instance listener, and enqueues it on the command queue. The
 * agent serves only to reach the dispatcher through agent.a at run time and is not passed into the
 * command.
 */
package app.agent.tasks;

import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;

import app.agent.commands.CommandDispatcher;
import app.agent.commands.SourceListenerCommand;
import app.agent.listeners.InstanceListener;

public class SourceListenerTask implements Runnable {
    public final IronSourceAdsPublisherAgent agent;
    public final String firstText;
    public final String secondText;
    public final InstanceListener listener;

    public SourceListenerTask(IronSourceAdsPublisherAgent agent, String str1, String str2, InstanceListener instanceListener) {
        this.agent = agent;
        this.firstText = str1;
        this.secondText = str2;
        this.listener = instanceListener;
    }

    @Override
    public void run() {
        CommandDispatcher dispatcher = agent.a;
        dispatcher.commandQueue.enqueue(new SourceListenerCommand(dispatcher, firstText, secondText, listener));
    }
}
