package app.webview.bridge;

/**
 * A provided value.
 */
public class ResultValue {}
