package sdk.markers;

/**
 * Base marker interface.
 */
public interface BaseMarker {

}
