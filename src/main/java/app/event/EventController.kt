package app.event

/** The event controller under the name some callers use. */
internal typealias EventController = app.events.EventController
