package app.draratix.callbacks;

import android.media.AudioManager;

import com.draratix.android.sdk.activity.DraraTixVastViewController;
import com.draratix.android.sdk.utility.DraraTixLog;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final DraraTixVastViewController controller;

    public AudioFocusListener(DraraTixVastViewController draraTixVastViewController) {
        this.controller = draraTixVastViewController;
    }

    /**
     * Runs threadAssert.runningOnMainThread() before acting.
     */
    @Override
    public final void onAudioFocusChange(int focusChange) {
        this.controller.getThreadAssert().runningOnMainThread();
        // -1, -2 and -3 are AudioManager's loss, transient loss and duck-able loss. Any of them
        // pauses via pauseVideo(), but only if playback is running.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            if (this.controller.getVideoView().isPlaying()) {
                DraraTixLog.d("Audio focus loss while playing video");
                this.controller.pauseVideo();
            }
        }
    }
}
