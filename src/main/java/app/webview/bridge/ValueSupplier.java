package app.webview.bridge;

/**
 * Supplies a value.
 */
public interface ValueSupplier {
  Object get();
}
