package app.agent.commands;

import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;
import com.ironsource.sdk.data.DemandSource;

import java.util.Map;

/**
 * Sends "demandSourceReady" with its arguments to the web controller when the queue runs it.
 */
public class DemandSourceReadyCommand extends ControllerCommand {
    public DemandSourceReadyCommand(CommandDispatcher dispatcher, DemandSource source, Map extras, IronSourceAdsPublisherAgent agent) {
        super(dispatcher, "demandSourceReady", agent, source, extras);
    }
}
