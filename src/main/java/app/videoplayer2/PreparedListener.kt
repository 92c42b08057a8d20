package app.videoplayer2

import android.media.MediaPlayer
import android.os.Build
import app.videoplayer.VideoPlayerView
import com.draratix.android.sdk.utility.DraraTixLog

// Listens for `MediaPlayer` finishing its preparations.
class PreparedListener(private val playerView: VideoPlayerView, private val seekPosition: Int) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mediaPlayer: MediaPlayer) {
        DraraTixLog.d("Video view has prepared.")

        // Cleared first so this listener runs only once; a later prepare will not seek and start
        // again.
        playerView.videoView.setOnPreparedListener(null)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // In API v26 and higher, `seekTo(Int, Int)` is available, which allows precise
            // seeking.
            mediaPlayer.seekTo(seekPosition.toLong(), MediaPlayer.SEEK_CLOSEST)
        } else {
            // Below API 26 this seek is not requested as closest, so playback may resume near the
            // saved position rather than exactly on it.
            playerView.videoView.seekTo(seekPosition)
        }

        if (seekPosition == 0) {
            // No need to wait for the seek to complete.
            DraraTixLog.d("Starting video from beginning.")

            playerView.videoView.start()
        } else {
            // Wait for seek to complete.
            mediaPlayer.setOnSeekCompleteListener { player ->
                DraraTixLog.d("Seek completed.  Resuming video from ${playerView.videoView.currentPosition}. ${mediaPlayer.currentPosition}")

                player.start()
            }
        }
    }
}
