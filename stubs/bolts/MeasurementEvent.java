// Stand-in for the Bolts app-links measurement event. The served jar
// (com.parse.bolts:bolts-applinks:1.4.0) has objectToJSONString private, so the app's call can't
// reach it. This one turns a value into the string that goes in the event's arguments.
package bolts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

public class MeasurementEvent
{
    public static String objectToJSONString(Object object)
    {
        if (object == null)
        {
            return null;
        }
        if (object instanceof JSONObject || object instanceof JSONArray)
        {
            return object.toString();
        }
        if (object instanceof String)
        {
            return (String) object;
        }
        if (object instanceof Collection)
        {
            return new JSONArray((Collection<?>) object).toString();
        }
        if (object instanceof Map)
        {
            return new JSONObject((Map<?, ?>) object).toString();
        }
        return object.toString();
    }
}
