package app.agent;

import app.agent.listeners.InstanceMetadata;

import java.util.Map;

/**
 * One ad instance as the network adapter configures it; the agent's tasks build its demand source
 * from these values and mark it initialized.
 */
public class InstanceConfig {
    public String id;
    public String name;
    public boolean rewarded;
    public boolean inAppBidding;
    public Map<String, String> extraParams;
    public InstanceMetadata metadata;
    public boolean initialized;

    public InstanceConfig(String id, String name, boolean rewarded, boolean inAppBidding, Map<String, String> extraParams, InstanceMetadata metadata) {
        this.id = id;
        this.name = name;
        this.rewarded = rewarded;
        this.inAppBidding = inAppBidding;
        this.extraParams = extraParams;
        this.metadata = metadata;
    }
}
