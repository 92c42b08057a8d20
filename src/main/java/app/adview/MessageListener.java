/*
 * Callback the message bus calls with each message of a registered type.
 */
package app.adview;

public interface MessageListener {
    void onMessage(ServiceMessage sm);
}
