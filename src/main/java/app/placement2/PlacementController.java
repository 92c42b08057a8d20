package app.placement2;

import app.placement.PlacementImpl;
import com.draratix.android.sdk.placement.Placement;
import java.util.Set;

/** The placements the JS core serves, and their load requests. */
public interface PlacementController {
    Set<PlacementImpl> getPlacements();

    Placement getPlacement(String placementName);

    void initializePlacements(String json, PlacementImpl.PlacementCallbacks callbacks);

    void loadAd(String placementName);
}
