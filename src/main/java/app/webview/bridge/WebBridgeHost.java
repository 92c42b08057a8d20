package app.webview.bridge;

/**
 * The owner a page-text extraction runs for; the extractor only carries it.
 */
public final class WebBridgeHost {}
