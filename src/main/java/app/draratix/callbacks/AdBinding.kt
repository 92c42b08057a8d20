package app.draratix.callbacks

/** A result listener bound to its response, under the name the ad controller uses. */
typealias AdBinding = SessionPair
