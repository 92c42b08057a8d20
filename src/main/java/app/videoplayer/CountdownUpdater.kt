package app.videoplayer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class CountdownUpdater(private val presenter: VideoPlayerPresenter) {

    /**
     * Runs a co routine that gives the video countdown view a check, if needed, every 200 millis
     * while the scope is active.
     */
    suspend fun CoroutineScope.updateCountdown() {
        // This stops once the scope is cancelled; delay also ends it on cancellation.
        while (isActive) {
            val view = presenter.videoPlayerView as VideoPlayerView
            view.controls?.apply {
                val duration = view.videoView.duration
                val curPosition = view.videoView.currentPosition

                // For example, a duration of 30000 and a position of 12000 leave 18000 ms. An
                // unknown duration of -1 gives a negative value, which is skipped.
                val timeLeft = duration - curPosition
                if (timeLeft >= 0) {
                    val formatted = formatter.format(timeLeft)
                    label.text = formatted
                }
            }
            delay(200)
        }
    }
}
