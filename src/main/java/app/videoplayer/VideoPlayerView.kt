/*
 * Wraps an Android VideoView and reports to the presenter through a send channel. Its lateinit
 * views must be assigned before pausePlayback is called.
 */
package app.videoplayer

import android.content.Context
import android.view.ViewGroup
import android.widget.VideoView
import app.ui.CloseButton
import kotlinx.coroutines.channels.SendChannel

/**
 * Video player view backed by an Android video view.
 */
class VideoPlayerView(val viewStateChannel: SendChannel<VideoViewState>) : VideoPlayerViewIf {

    lateinit var videoView: VideoView
    lateinit var context: Context
    lateinit var container: ViewGroup
    var controls: CloseButton? = null

    override fun pausePlayback() {
        val curPosition = videoView.currentPosition
        // If the channel's buffer is full, offer drops the state instead of suspending.
        viewStateChannel.offer(VideoViewState.PositionChanged(curPosition))
        videoView.pause()
    }
}
