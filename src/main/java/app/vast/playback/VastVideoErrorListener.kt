package app.vast.playback

import android.media.MediaPlayer
import app.imagecache.ClientErrorType
import com.draratix.android.sdk.activity.DraraTixVastViewController
import com.draratix.android.sdk.analytics.AdClosedAction
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.launch

class VastVideoErrorListener(private val vastController: DraraTixVastViewController) :
    MediaPlayer.OnErrorListener {
    override fun onError(player: MediaPlayer, what: Int, extra: Int): Boolean {
        DraraTixLog.e("There was an error trying to play the video.")
        vastController.j0.release()
        // The cached media asset failed to play, so it is dropped from the cache.
        vastController.launch {
            vastController.h0.setAssetIncomplete(vastController.Q.mediaAssetURL!!)
            vastController.h0.removeAssetFromDisk(vastController.Q.mediaAssetURL!!)
        }
        vastController.i0.sendClientError(
            ClientErrorType.HYPRErrorTypeVastPlayerError,
            "There was an error trying to play the video for ad id: " +
                vastController.O,
            3
        )
        vastController.b0()
        vastController.launch {
            vastController.m = true
            vastController.G(AdClosedAction.UNKNOWN)
        }
        return true
    }
}
