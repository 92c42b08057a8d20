/*
 * Declares a single callback that receives one message string per call.
 */
package app.core;

public interface MessageListener {
    void onMessage(String message);
}
