package app.agent.listeners;

/**
 * Listener of one instance, handed to the controller with the map and source-listener commands.
 * Declares no methods.
 */
public interface InstanceListener {
}
