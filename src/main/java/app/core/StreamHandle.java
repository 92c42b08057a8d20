package app.core;

import java.io.Closeable;

/**
 * Closeable with no extra methods; close may throw IOException.
 */
public interface StreamHandle extends Closeable {
}
