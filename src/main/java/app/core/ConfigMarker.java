package app.core;

/**
 * Type-only tag with no methods; used as getStorageHelper's return type.
 */
public interface ConfigMarker {
}
