/*
 * Queues a JSON payload for the agent's dispatcher. When run, it wraps the payload and the agent
 * in a JsonPayloadCommand and enqueues it on the command queue of the dispatcher read from agent.a
 * at that time.
 */
package app.agent.tasks;

import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;

import app.agent.commands.CommandDispatcher;
import app.agent.commands.JsonPayloadCommand;

import org.json.JSONObject;

public class JsonPayloadTask implements Runnable {
    public final IronSourceAdsPublisherAgent agent;
    public final JSONObject payload;

    public JsonPayloadTask(IronSourceAdsPublisherAgent agent, JSONObject payload) {
        this.agent = agent;
        this.payload = payload;
    }

    @Override
    public void run() {
        CommandDispatcher dispatcher = agent.a;
        dispatcher.commandQueue.enqueue(new JsonPayloadCommand(dispatcher, payload, agent));
    }
}
