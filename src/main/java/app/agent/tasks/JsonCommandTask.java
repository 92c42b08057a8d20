/*
 * Queues a JSON payload for the agent's dispatcher. When run, it wraps the payload and the agent
 * in a JsonBridgeCommand and enqueues it on the command queue of the dispatcher read from agent.a
 * at that time.
 */
package app.agent.tasks;

import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;

import app.agent.commands.CommandDispatcher;
import app.agent.commands.JsonBridgeCommand;

import org.json.JSONObject;

public class JsonCommandTask implements Runnable {
    public final IronSourceAdsPublisherAgent agent;
    public final JSONObject payload;

    public JsonCommandTask(IronSourceAdsPublisherAgent agent, JSONObject payload) {
        this.agent = agent;
        this.payload = payload;
    }

    @Override
    public void run() {
        CommandDispatcher dispatcher = agent.a;
        dispatcher.commandQueue.enqueue(new JsonBridgeCommand(dispatcher, payload, agent));
    }
}
