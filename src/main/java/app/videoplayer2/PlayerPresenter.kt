package app.videoplayer2

/** The video player's view and presenter under the names the fragment and its factory use. */
typealias VideoPlayerView2 = app.videoplayer.VideoPlayerView2
typealias CountdownUpdater = PlayerPresenter

/** Closes the video player. */
interface PlayerPresenter {
    fun closePlayer()
}
