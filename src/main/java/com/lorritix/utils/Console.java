/*
 * Declares three levels, ERROR, WARNING and DEBUG, nested in an otherwise empty Console class.
 */
package com.lorritix.utils;

public class Console {
    public enum Level {
        ERROR,
        WARNING,
        DEBUG;

        private Level() {
        }
    }
}
