package app.vast.playback

/** The managed web view under the name its users and its own log give it. */
typealias DraraTixWebView = ManagedWebView
