package app.agent.commands;

import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;
import com.ironsource.sdk.data.DemandSource;

/**
 * Sends "demandSourceEvent" with its arguments to the web controller when the queue runs it.
 */
public class DemandSourceEventCommand extends ControllerCommand {
    public DemandSourceEventCommand(CommandDispatcher dispatcher, String firstText, String secondText, DemandSource source, IronSourceAdsPublisherAgent agent) {
        super(dispatcher, "demandSourceEvent", agent, firstText, secondText, source);
    }
}
