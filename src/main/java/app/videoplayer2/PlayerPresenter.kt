package app.videoplayer2

/** Closes the video player. */
interface PlayerPresenter {
    fun closePlayer()
}
