package app.core;

/**
 * Type-only tag with no methods; used as getWebBridge's return type.
 */
public interface ConfigMarker {
}
