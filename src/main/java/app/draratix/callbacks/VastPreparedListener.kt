/*
 * Runs when the video has loaded: it marks the video prepared, may start an Open Measurement ad
 * session, then fires the readiness and playback-start events and begins playback. If there is an
 * ad presenter and verifications are pending, it tries to build a session on the presenter's
 * OmController and registers a volume observer. It then either reports the verification URLs that
 * could not run or hands an event listener to the video event tracker. The listener removes itself
 * at the end.
 */
package app.draratix.callbacks

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.provider.Settings
import android.widget.VideoView
import app.om.OmController
import app.viewability.AudioVolumeObserver
import app.viewability.NoOpAdEventListener
import app.viewability.OmAdSession
import com.draratix.android.sdk.activity.DraraTixVastViewController
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.launch
import org.json.JSONException

/** Listener for when VAST video has been prepared to begin playback. */
internal class VastPreparedListener(val controller: DraraTixVastViewController, val videoView: VideoView): MediaPlayer.OnPreparedListener {
    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        controller.threadAssert.runningOnMainThread()

        with (controller) {
            // Video has been successfully loaded
            isVideoPrepared = true

            if (adPresenter != null && pendingVerifications.isNotEmpty()) {
                // The cast throws ClassCastException if the presenter is not an OmController.
                val omController = adPresenter as OmController
                omController.threadAssert.runningOnMainThread()
                // An existing session, a missing partner or script, or a JSONException all yield
                // false. Only the else branch stores a new session and starts it on the video
                // view.
                val sessionStarted = when {
                    omController.adSession != null -> {
                        DraraTixLog.d("Existing Ad Session already exists.")
                        false
                    }
                    omController.omPartner == null -> {
                        DraraTixLog.d("OM Partner does not exist")
                        false
                    }
                    omController.omJs.isNullOrEmpty() -> {
                        DraraTixLog.d("OM JS does not exist or is empty")
                        false
                    }
                    else -> try {
                        val session = OmAdSession(omController.omPartner!!, omController.omJs!!, vastAd, customData, omController.threadAssert)
                        omController.adSession = session
                        session.startSession(videoView)
                        true
                    } catch (e: JSONException) {
                        DraraTixLog.d("Error starting native om ad session - ${e.localizedMessage}")
                        false
                    }
                }

                val streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                audioVolumeObserver = AudioVolumeObserver(Handler(), audioManager, this, streamVolume)
                // The observer is registered whether or not a session started, and it must be
                // assigned here before the else branch reads its maxVolume.
                context.contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, audioVolumeObserver)

                if (!sessionStarted) {
                    // Report the verifications that could not be run
                    val notExecutedTrackingUrls = vastAd.omVerifications().map { verification ->
                        verification.trackingEvents
                                .filter { it.event.contains("verificationNotExecuted") }
                                .map { it.url }
                    }.flatten()

                    // Launched in the controller's coroutine scope, so onPrepared returns without
                    // waiting for the reports.
                    launch { sendNotExecutedVerifications(notExecutedTrackingUrls) }
                } else {
                    // Without a session, events go to a listener that ignores them
                    val adEventListener = (adPresenter as OmController).adSession
                            ?.getAdEventListener(videoView.duration.toFloat(), streamVolume.toFloat() / audioVolumeObserver.maxVolume.toFloat())
                            ?: NoOpAdEventListener()
                    videoEventTracker.track(adEventListener)
                }
            }

            videoEventTracker.ready()
            videoEventTracker.videoReady()
            videoEventTracker.videoPlaybackStart()
            controller.startPlayback()
            // Clearing the listener keeps a later prepare from firing these events and restarting
            // playback again.
            this@VastPreparedListener.videoView.setOnPreparedListener(null)
        }
    }
}
