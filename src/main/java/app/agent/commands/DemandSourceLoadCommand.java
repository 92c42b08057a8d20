package app.agent.commands;

import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;
import com.ironsource.sdk.data.DemandSource;

/**
 * Sends "demandSourceLoad" with its arguments to the web controller when the queue runs it.
 */
public class DemandSourceLoadCommand extends ControllerCommand {
    public DemandSourceLoadCommand(CommandDispatcher dispatcher, String firstText, String secondText, DemandSource source, IronSourceAdsPublisherAgent agent) {
        super(dispatcher, "demandSourceLoad", agent, firstText, secondText, source);
    }
}
