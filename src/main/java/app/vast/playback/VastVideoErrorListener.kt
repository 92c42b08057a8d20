/*
 * Handles a failed video playback: releases the player, drops the cached media asset, reports a
 * player error, stops the video and closes the ad as failed.
 */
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
        vastController.player.release()
        // The cached media asset failed to play, so it is dropped from the cache.
        vastController.launch {
            // The asset is marked incomplete before its file is deleted; both calls throw if the
            // asset URL is null.
            vastController.cacheController.setAssetIncomplete(vastController.adCacheEntity.mediaAssetURL!!)
            vastController.cacheController.removeAssetFromDisk(vastController.adCacheEntity.mediaAssetURL!!)
        }
        vastController.errorController.sendClientError(
            ClientErrorType.HYPRErrorTypeVastPlayerError,
            "There was an error trying to play the video for ad id: " +
                vastController.adId,
            3
        )
        vastController.stopVideo()
        vastController.launch {
            // The flag is set before closeAd runs in the same coroutine, so the close already sees
            // the failure.
            vastController.adFailed = true
            vastController.closeAd(AdClosedAction.UNKNOWN)
        }
        // Returning true tells MediaPlayer the error was handled, so its completion listener is
        // not called.
        return true
    }
}
