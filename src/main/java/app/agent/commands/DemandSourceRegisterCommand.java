package app.agent.commands;

import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;
import com.ironsource.sdk.data.DemandSource;

import java.util.Map;

/**
 * Sends "demandSourceRegister" with its arguments to the web controller when the queue runs it.
 */
public class DemandSourceRegisterCommand extends ControllerCommand {
    public DemandSourceRegisterCommand(CommandDispatcher dispatcher, DemandSource source, Map extras, IronSourceAdsPublisherAgent agent) {
        super(dispatcher, "demandSourceRegister", agent, source, extras);
    }
}
