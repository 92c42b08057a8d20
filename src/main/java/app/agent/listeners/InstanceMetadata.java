package app.agent.listeners;

/**
 * What a demand source carries for its instance's ad events. Declares no methods.
 */
public interface InstanceMetadata {
}
