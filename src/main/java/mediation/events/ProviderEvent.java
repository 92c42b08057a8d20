/*
 * Event record that InterstitialManager.send fills through putData; the constructor stamps the
 * creation time.
 */
package mediation.events;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One mediation event: its id, its data and when it happened (ms).
 */
public class ProviderEvent {

    public final int eventId;
    public final JSONObject data;
    public final long timestamp;

    public ProviderEvent(int eventId, JSONObject data) {
        this.eventId = eventId;
        // Null data becomes an empty object, so putData never meets null.
        this.data = data != null ? data : new JSONObject();
        this.timestamp = System.currentTimeMillis();
    }

    public void putData(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            // A JSONException, for example from a NaN double, becomes unchecked with the key as
            // its message.
            throw new IllegalArgumentException(key, e);
        }
    }

    @Override
    public String toString() {
        return eventId + " " + data;
    }
}
