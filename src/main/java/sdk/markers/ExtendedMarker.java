package sdk.markers;

/**
 * Marker interface extending {@link BaseMarker}.
 */
public interface ExtendedMarker extends BaseMarker {
}
