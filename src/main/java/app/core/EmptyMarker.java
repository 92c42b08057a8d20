/*
 * Implements Marker with no members, so it adds only the type.
 */
package app.core;

public final class EmptyMarker implements Marker {
}
