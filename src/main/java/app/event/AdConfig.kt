package app.event

/** The ad progress tracker under the name this package uses. */
typealias AdConfig = app.tracking.AdConfig

/** The JS core's request parameter bridge under the name this package uses. */
typealias ParameterController = sdk.ads.core.impl.player.AdPlayer
