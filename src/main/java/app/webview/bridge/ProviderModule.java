package app.webview.bridge;

/**
 * The module a provider belongs to.
 */
public class ProviderModule {}
