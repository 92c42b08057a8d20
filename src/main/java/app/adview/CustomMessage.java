package app.adview;

/**
 * A custom message from the ad core to the app.
 */
public class CustomMessage {
    public final String type;
    public final String message;

    public CustomMessage(String type, String message) {
        this.type = type;
        this.message = message;
    }
}
