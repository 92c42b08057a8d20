/*
 * Unlike its sibling tasks, this one calls initDemandSource on the agent's dispatcher directly
 * instead of enqueueing a command. When run, it passes the two stored strings, the source and the
 * agent straight through, in that order.
 */
package app.agent.tasks;

import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;
import com.ironsource.sdk.data.DemandSource;

public class DemandSourceShowTask implements Runnable {
    public final IronSourceAdsPublisherAgent agent;
    public final String appKey;
    public final String userId;
    public final DemandSource source;

    public DemandSourceShowTask(IronSourceAdsPublisherAgent agent, String appKey, String userId, DemandSource source) {
        this.agent = agent;
        this.appKey = appKey;
        this.userId = userId;
        this.source = source;
    }

    @Override
    public void run() {
        this.agent.a.initDemandSource(appKey, userId, source, agent);
    }
}
