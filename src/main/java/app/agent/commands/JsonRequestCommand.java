package app.agent.commands;

import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;

import org.json.JSONObject;

/**
 * Sends "jsonRequest" with its arguments to the web controller when the queue runs it.
 */
public class JsonRequestCommand extends ControllerCommand {
    public JsonRequestCommand(CommandDispatcher dispatcher, JSONObject payload, IronSourceAdsPublisherAgent agent) {
        super(dispatcher, "jsonRequest", agent, payload);
    }
}
