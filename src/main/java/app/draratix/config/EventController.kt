package app.draratix.config

/** The event controller under the name this package uses. */
internal typealias EventController = app.events.EventController
