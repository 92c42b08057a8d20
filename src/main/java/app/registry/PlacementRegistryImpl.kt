package app.registry

/** The placement controller under the name the presentation controller uses. */
internal typealias PlacementRegistryImpl = app.placement.PlacementController
