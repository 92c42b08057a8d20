package app.agent.commands;

import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;

import org.json.JSONObject;

/**
 * Sends "jsonPayload" with its arguments to the web controller when the queue runs it.
 */
public class JsonPayloadCommand extends ControllerCommand {
    public JsonPayloadCommand(CommandDispatcher dispatcher, JSONObject payload, IronSourceAdsPublisherAgent agent) {
        super(dispatcher, "jsonPayload", agent, payload);
    }
}
