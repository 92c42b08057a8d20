/*
 * Placement callbacks whose load and show calls do nothing.
 */
package app.placement2

import app.placement.PlacementImpl

/**
 * A no-op listener.
 */
internal class NoOpPlacementListener : PlacementImpl.PlacementCallbacks {
    override fun loadPlacement(placementName: String) {}
    override fun showPlacement(placementName: String) {}
}
