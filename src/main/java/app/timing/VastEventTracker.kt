package app.timing

/** Tracks a VAST ad's video events for its screen. */
class VastEventTracker
