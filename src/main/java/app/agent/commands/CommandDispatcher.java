package app.agent.commands;

import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;
import com.ironsource.sdk.controller.WebController;
import com.ironsource.sdk.data.DemandSource;

/**
 * Sends the agent's commands to the web controller. Queued commands wait until the controller
 * reports itself ready, then run in order.
 */
public class CommandDispatcher implements WebController.k_2 {
    public final WebController controller;
    public final CommandQueue commandQueue = new CommandQueue();

    public CommandDispatcher(WebController controller) {
        this.controller = controller;
        controller.readyListener = this;
    }

    @Override
    public void onControllerReady() {
        commandQueue.release();
    }

    public void initDemandSource(String appKey, String userId, DemandSource source, IronSourceAdsPublisherAgent agent) {
        send("initDemandSource", agent, appKey, userId, source);
    }

    public void send(String function, Object listener, Object... data) {
        controller.call(function, listener, data);
    }
}
