package app.adview;

/**
 * Reports messages that name a view id the runtime does not hold.
 */
public class ErrorReporter {
    public void reportInvalidId(String msgType, String id) {
        Logger.log(0, 0, "Valid id not found for message " + msgType + ": " + id, true);
    }
}
