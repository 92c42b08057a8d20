package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class EventUtils {
    /**
     * Puts the URL-encoded value under the key, as the other event parameters are sent.
     */
    public static void putValue(String value, Map<String, Object> map, String key) {
        try {
            map.put(key, URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            map.put(key, value);
        }
    }
}
