package app.videoplayer2

import android.media.MediaPlayer
import android.view.View
import app.videoplayer.VideoPlayerPresenter
import app.videoplayer.VideoPlayerView
import app.videoplayer.VideoViewState
import kotlinx.coroutines.CoroutineScope

// The video player's listeners report through the view state channel to the presenter.

/** A tap on the player shows or hides the controls. */
class ContainerClickListener(private val playerView: VideoPlayerView) : View.OnClickListener {
    override fun onClick(v: View) {
        playerView.viewStateChannel.offer(VideoViewState.ToggleControls)
    }
}

class CompletionListener(private val playerView: VideoPlayerView) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        playerView.viewStateChannel.offer(VideoViewState.Completed)
    }
}

class ErrorListener(private val playerView: VideoPlayerView) : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        playerView.viewStateChannel.offer(VideoViewState.Error)
        return true
    }
}

/** Keeps the countdown label up to date while the calling coroutine runs. */
suspend fun VideoPlayerPresenter.updateCountdown() {
    val scope: CoroutineScope = this
    with(app.videoplayer.CountdownUpdater(this)) { scope.updateCountdown() }
}
