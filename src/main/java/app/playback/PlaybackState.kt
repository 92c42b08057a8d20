package app.playback

import app.draratix.callbacks.AdContext
import app.draratix.callbacks.DelegatingController
import app.draratix.callbacks.SessionPair

/** Hands the presented ad's objects from the presentation controller to the screen it starts. */
internal object PlaybackState {
    var adController: DelegatingController? = null
    var adContext: AdContext? = null
    var adBinding: SessionPair? = null
}
