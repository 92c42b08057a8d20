package app.viewability

import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import com.draratix.android.sdk.activity.DraraTixVastViewController

/** Watches the music volume while a VAST video plays and tells its tracker when it is muted. */
class AudioVolumeObserver(
    handler: Handler,
    private val audioManager: AudioManager,
    private val controller: DraraTixVastViewController,
    private var volume: Int
) : ContentObserver(handler) {
    val maxVolume: Int = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    override fun onChange(selfChange: Boolean) {
        val current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        if (current != volume) {
            volume = current
            if (current == 0) controller.videoEventTracker.mute()
        }
    }
}
