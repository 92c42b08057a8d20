package app.draratix.callbacks;

import android.media.MediaPlayer;

import com.draratix.android.sdk.activity.DraraTixVastViewController;

/**
 * Completion handling runs at most once per controller.
 */
public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final DraraTixVastViewController controller;

    public VideoCompletionListener(DraraTixVastViewController draraTixVastViewController) {
        this.controller = draraTixVastViewController;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        DraraTixVastViewController draraTixVastViewController = this.controller;
        // completionHandled is set before onVideoEnded(true) runs, so repeated completions or re-entry skip it.
        if (!draraTixVastViewController.completionHandled) {
            draraTixVastViewController.completionHandled = true;
            draraTixVastViewController.onVideoEnded(true);
        }
    }
}
