/*
 * Logs the message's text for its module at level 3, with forced unset.
 */
package app.adview;

public final class LogMessageHandler implements MessageListener {

    @Override
    public void onMessage(ServiceMessage sm) {
        Logger.log(sm.data.optInt("module"), 3, sm.data.optString("message"), false);
    }
}
