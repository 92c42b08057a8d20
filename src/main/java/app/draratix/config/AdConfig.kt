package app.draratix.config

/** The ad progress tracker under the name this package uses. */
typealias AdConfig = app.tracking.AdConfig

/** The event controller under the name this package uses. */
internal typealias EventController = app.events.EventController
