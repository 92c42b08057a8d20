package sdk.markers;

/**
 * Marker interface extending {@link BaseMarker}.
 */
public interface ClickMarker extends BaseMarker{
}
