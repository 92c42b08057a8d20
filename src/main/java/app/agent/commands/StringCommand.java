package app.agent.commands;

import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;

/**
 * Sends "string" with its arguments to the web controller when the queue runs it.
 */
public class StringCommand extends ControllerCommand {
    public StringCommand(CommandDispatcher dispatcher, String text, IronSourceAdsPublisherAgent agent) {
        super(dispatcher, "string", agent, text);
    }
}
