package app.videoplayer

import android.view.View

/**
 * Listener that uses our view state channel to communicate a close, which is then
 * propagated back to the presenter.
 */
class VideoTapListener(private val player: VideoPlayerView) : (View) -> Unit {

    override fun invoke(it: View) {
        // offer does not suspend, so the click handler can post Close directly; the presenter then
        // closes the player.
        player.viewStateChannel.offer(VideoViewState.Close)
    }
}
