/*
 * Sets the global Logger level from the message's "level" value, or 0 if absent.
 */
package app.adview;

public final class LogLevelHandler implements MessageListener {

    @Override
    public void onMessage(ServiceMessage sm) {
        Logger.level = sm.data.optInt("level");
    }
}
