/*
 * Logs the message's text for its module at level 3, with forced set.
 */
package app.adview;

public final class LogMessageForcedHandler implements MessageListener {

    @Override
    public void onMessage(ServiceMessage sm) {
        Logger.log(sm.data.optInt("module"), 3, sm.data.optString("message"), true);
    }
}
