// Stand-in for the AdColony SDK's static internals (published only as an AAR, which this build
// cannot use), which the app reaches under this androidx name; none of androidx's own class is
// used. It holds the SDK's controller, its configured and foreground flags, the current activity,
// the registration with the message bus and the JSON helpers.
package androidx.core.util;

import android.app.Activity;
import android.content.Context;

import app.adview.AdController;
import app.adview.MessageListener;

import org.json.JSONException;
import org.json.JSONObject;

public class Preconditions
{
    /** AdColony is configured. */
    public static boolean k;
    /** The app is in the foreground. */
    public static boolean l;
    private static AdController controller;
    private static Activity activity;

    public static synchronized AdController n()
    {
        if (controller == null) {
            controller = new AdController();
        }
        return controller;
    }

    /** The controller exists. */
    public static boolean u()
    {
        return controller != null;
    }

    /** The SDK can serve: configured, with its controller. */
    public static boolean v()
    {
        return k && u();
    }

    public static void c(Activity current)
    {
        activity = current;
    }

    public static Context k()
    {
        return activity;
    }

    /** Registers the listener for messages of the type. */
    public static void e(String type, MessageListener listener)
    {
        n().messageSender.register(type, listener);
    }

    public static boolean h(JSONObject json, String key, String value)
    {
        return put(json, key, value);
    }

    public static boolean l(JSONObject json, String key, int value)
    {
        return put(json, key, value);
    }

    public static boolean m(JSONObject json, String key, boolean value)
    {
        return put(json, key, value);
    }

    public static boolean j(JSONObject json, String key, JSONObject value)
    {
        return put(json, key, value);
    }

    private static boolean put(JSONObject json, String key, Object value)
    {
        try {
            json.put(key, value);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
