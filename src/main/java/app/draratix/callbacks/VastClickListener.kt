/*
 * Toggles the playback controls and the skip control together when the video is tapped while
 * playing, and starts playback when it is tapped while not playing. Taps after the ad has
 * completed, or while the controller is blocked, do nothing.
 */
package app.draratix.callbacks

import android.view.View
import android.widget.VideoView
import com.draratix.android.sdk.activity.DraraTixVastViewController

internal class VastClickListener(val controller: DraraTixVastViewController, val videoView: VideoView): View.OnClickListener {
    override fun onClick(view: View?) {
        if (controller.completedAd != null) {
            return // ignore click if ad is complete
        }

        if (!controller.isBlocked && videoView.isPlaying) {
            controller.threadAssert.runningOnMainThread()

            // The skip control copies the state of the video controls rather than its own, so the
            // two always show or hide as a pair.
            if (controller.draraTixVideoController.visibility == View.INVISIBLE) {
                controller.draraTixVideoController.visibility = View.VISIBLE
                controller.skipController?.visibility = View.VISIBLE
            } else {
                controller.draraTixVideoController.visibility = View.INVISIBLE
                controller.skipController?.visibility = View.INVISIBLE
            }
        } else if (!controller.isBlocked && !videoView.isPlaying) {
            controller.startPlayback()
        }
    }
}
