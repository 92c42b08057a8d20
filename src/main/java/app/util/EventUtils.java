package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class EventUtils {
    /** [base] and [child] joined by exactly one '/'. */
    @org.jetbrains.annotations.NotNull
    public static String joinPaths(String base, String child) {
        String left = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        String right = child.startsWith("/") ? child.substring(1) : child;
        return left + "/" + right;
    }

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
