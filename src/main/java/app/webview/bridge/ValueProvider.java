package app.webview.bridge;

/**
 * Provides a value of one type.
 */
public interface ValueProvider<T> {
  T get();
}
