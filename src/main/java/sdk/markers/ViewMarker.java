package sdk.markers;

/***
 * Marker interface extending {@link BaseMarker}.
 */
public interface ViewMarker extends BaseMarker{
}
