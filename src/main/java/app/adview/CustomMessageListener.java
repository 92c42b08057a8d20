/*
 * Callback interface for custom messages passed from the ad core to the app.
 */
package app.adview;

public interface CustomMessageListener {
    void onCustomMessage(CustomMessage message);
}
