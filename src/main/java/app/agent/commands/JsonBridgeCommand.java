package app.agent.commands;

import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;

import org.json.JSONObject;

/**
 * Sends "jsonBridge" with its arguments to the web controller when the queue runs it.
 */
public class JsonBridgeCommand extends ControllerCommand {
    public JsonBridgeCommand(CommandDispatcher dispatcher, JSONObject payload, IronSourceAdsPublisherAgent agent) {
        super(dispatcher, "jsonBridge", agent, payload);
    }
}
