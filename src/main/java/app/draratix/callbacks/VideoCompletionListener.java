/*
 * Turns MediaPlayer completion into one end-of-video report to the VAST controller. The
 * controller's completionHandled flag guards onVideoEnded(true), so it runs once until that flag
 * is cleared.
 */
package app.draratix.callbacks;

import android.media.MediaPlayer;

import com.draratix.android.sdk.activity.DraraTixVastViewController;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final DraraTixVastViewController controller;

    public VideoCompletionListener(DraraTixVastViewController draraTixVastViewController) {
        this.controller = draraTixVastViewController;
    }

    /**
     * The MediaPlayer argument is ignored; all state used here lives on the controller.
     */
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // completionHandled is set before onVideoEnded(true) runs, so repeated completions or re-entry skip it.
        if (!this.controller.completionHandled) {
            this.controller.completionHandled = true;
            this.controller.onVideoEnded(true);
        }
    }
}
