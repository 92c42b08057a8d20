package app.draratix.callbacks

/** An ad unit bound to its response, under the name the ad controller uses. */
typealias AdBinding = SessionPair
