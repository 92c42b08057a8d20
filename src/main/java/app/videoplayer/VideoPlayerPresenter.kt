/*
 * Drives the video player from a channel of view states. A coroutine started at construction
 * consumes each state and reacts to it: it loads the URL, records the playback position, toggles
 * the controls or closes the player. Completion, error and close all go through closePlayer, which
 * cancels the job, pauses playback and finishes the hosting activity.
 */
package app.videoplayer

import android.app.Activity
import android.net.Uri
import android.view.View
import app.videoplayer2.PlayerPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

/**
 * Presenter for the video player.
 */
class VideoPlayerPresenter(
    val videoPlayerView: VideoPlayerViewIf,
    private val url: String,
    viewStates: ReceiveChannel<VideoViewState>,
    private val scope: CoroutineScope
) : CoroutineScope by scope, PlayerPresenter {

    /**
     * Updated only from PositionChanged states, which pausePlayback sends, and read through
     * position.
     */
    private var lastPosition = 0
    var job: Job? = null

    /** The view and the last playback position under the names the fragment reads. */
    val view: VideoPlayerViewIf get() = videoPlayerView
    val position: Int get() = lastPosition

    init {
        // Runs in the supplied scope until the channel closes or the scope is cancelled, and
        // consumeEach cancels the channel when it stops.
        launch {
            viewStates.consumeEach { state ->
                when (state) {
                    // This assumes the view is a VideoPlayerView; any other VideoPlayerViewIf fails
                    // the cast.
                    VideoViewState.ReadyState -> {
                        (videoPlayerView as VideoPlayerView).videoView.setVideoURI(Uri.parse(url))
                    }
                    VideoViewState.Completed -> {
                        closePlayer()
                    }
                    is VideoViewState.PositionChanged -> {
                        lastPosition = state.position
                    }
                    VideoViewState.Close -> {
                        closePlayer()
                    }
                    VideoViewState.ToggleControls -> {
                        // toggle visibility depending on current state
                        (videoPlayerView as VideoPlayerView).controls?.apply {
                            visibility = if (visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
                        }
                    }
                    VideoViewState.Error -> {
                        closePlayer()
                    }
                }
            }
        }
    }

    override fun closePlayer() {
        job?.cancel()
        // Pausing first offers the current position to the view-state channel, before the activity
        // is finished.
        videoPlayerView.pausePlayback()
        val activity = (videoPlayerView as VideoPlayerView).videoView.context as Activity
        activity.finish()
    }
}
