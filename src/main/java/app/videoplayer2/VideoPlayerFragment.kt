/*
 * Drives a shared VideoPlayerView and VideoPlayerPresenter through the fragment lifecycle, and the
 * casts require those concrete types. onViewCreated binds the inflated views into the player view,
 * attaches listeners and the close button, then announces ReadyState on the view-state channel.
 * onResume starts or schedules playback and launches the presenter's countdown, and onPause pauses
 * playback and cancels that countdown. onDestroyView detaches what was bound, and onDestroy
 * cancels the delegated scope.
 */
package app.videoplayer2

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.CloseButton
import app.videoplayer.VideoPlayerPresenter
import app.videoplayer.VideoPlayerView
import app.videoplayer.VideoPlayerViewIf
import app.videoplayer.VideoTapListener
import app.videoplayer.VideoViewState
import com.draratix.android.R
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class VideoPlayerFragment(
    private val videoPlayerView: VideoPlayerViewIf,
    private val presenter: PlayerPresenter,
    private val scope: CoroutineScope,
) : Fragment(), CoroutineScope by scope {
    /**
     * Recomputes the close button's layout params from the view's context. The safe call does
     * nothing once onDestroyView has cleared the controls.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        ((presenter as VideoPlayerPresenter).view as VideoPlayerView).let { view ->
            view.controls?.layoutParams = CloseButton.createLayoutParams(view.context)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.draratix_video_player, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Remove listeners and controls
        val playerView = videoPlayerView as VideoPlayerView

        playerView.videoView.setOnPreparedListener(null)
        playerView.videoView.setOnErrorListener(null)
        playerView.container?.setOnClickListener(null)
        playerView.container?.removeAllViews()
        playerView.controls?.removeAllViews()
        // Clearing controls makes the next onViewCreated build a fresh CloseButton instead of
        // reusing one attached to the destroyed layout.
        playerView.controls = null
    }

    override fun onPause() {
        val videoPresenter = presenter as VideoPlayerPresenter
        (videoPresenter.view as VideoPlayerView).pausePlayback()

        // onResume relaunches this job, so pausing only suspends the countdown.
        videoPresenter.job?.cancel()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        val videoPresenter = presenter as VideoPlayerPresenter

        val playerView = videoPresenter.view as VideoPlayerView

        if (!playerView.videoView.isPlaying) {
            val position = videoPresenter.position

            playerView.videoView.requestFocus()
            DraraTixLog.d("Resume video to $position")

            // A position above zero means the VideoView still holds prepared media and can resume
            // in place. Otherwise PreparedListener seeks to the presenter's saved position once
            // preparation finishes; for example, a saved position of 0 starts playback at once.
            if (playerView.videoView.currentPosition > 0) {
                DraraTixLog.d("Resuming video")

                playerView.videoView.start()
            } else {
                // Seek to the saved position once the video is prepared.
                playerView.videoView.setOnPreparedListener(PreparedListener(playerView, position))
            }

            // Stored on the presenter so that onPause can cancel it.
            videoPresenter.job = videoPresenter.launch {
                videoPresenter.updateCountdown()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val playerView = videoPlayerView as VideoPlayerView

        playerView.context = view.context.applicationContext
        playerView.videoView = view.findViewById(R.id.draratix_video_view)!!
        playerView.container = view.findViewById(R.id.draratix_video_player_fragment_view)!!

        val layoutParams = CloseButton.createLayoutParams(playerView.context)

        // Controls remain only if onDestroyView hasn't run since they were made, and then only
        // their layout params are refreshed. A new button starts invisible.
        val controls = playerView.controls
        if (controls != null) {
            controls.layoutParams = layoutParams
        } else {
            playerView.controls = CloseButton(playerView.context, true).apply {
                visibility = View.INVISIBLE
            }

            playerView.container?.addView(playerView.controls, layoutParams)
        }

        playerView.run {
            container?.setOnClickListener(ContainerClickListener(this))

            videoView.setOnCompletionListener(CompletionListener(this))
            videoView.setOnErrorListener(ErrorListener(this))

            this.controls?.setCloseButtonOnClickListener(VideoTapListener(this))
        }

        // offer does not suspend; it tells subscribers of this channel, the presenter by default,
        // that the view is ready.
        playerView.viewStateChannel.offer(VideoViewState.ReadyState)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Also stops coroutines launched through this fragment's delegated scope, which the
        // factory by default shares with the presenter.
        scope.cancel()
    }
}
