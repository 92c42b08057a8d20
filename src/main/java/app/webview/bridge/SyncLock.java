package app.webview.bridge;

/**
 * A lock to wait on.
 */
public final class SyncLock {}
