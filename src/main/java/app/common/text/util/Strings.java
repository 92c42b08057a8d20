/*
 * Wraps a starting string in a new mutable StringBuilder for appending.
 */
package app.common.text.util;

public class Strings {
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
