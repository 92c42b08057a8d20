package app.videoplayer

/** The video player's view as its presenter sees it. */
interface VideoPlayerViewIf {
    /** Pauses playback, reporting the position it stopped at. */
    fun pausePlayback()
}
