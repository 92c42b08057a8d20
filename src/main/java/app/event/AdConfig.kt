package app.event

/** The ad progress tracker under the name this package uses. */
typealias AdConfig = app.tracking.AdConfig
