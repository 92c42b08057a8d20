package app.agent.tasks;

import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;
import com.ironsource.sdk.data.DemandSource;

/**
 * Unlike the other tasks, this calls initDemandSource directly when run, without enqueueing a
 * command, so it bypasses the queue order.
 */
public class DemandSourceShowTask implements Runnable {
    public final IronSourceAdsPublisherAgent agent;
    public final String firstText;
    public final String secondText;
    public final DemandSource source;

    public DemandSourceShowTask(IronSourceAdsPublisherAgent agent, String firstText, String secondText, DemandSource source) {
        this.agent = agent;
        this.firstText = firstText;
        this.secondText = secondText;
        this.source = source;
    }

    @Override
    public void run() {
        this.agent.a.initDemandSource(firstText, secondText, source, agent);
    }
}
