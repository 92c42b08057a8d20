package app.agent.tasks;

/**
 * Declares an empty interface with no methods, so implementing it adds no behaviour.
 */
public interface TaskCallback {
}
