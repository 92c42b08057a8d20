package com.lorritix.soundfx;

import android.media.MediaPlayer;

/**
 * One playing instance of a sound: a MediaPlayer that keeps the state flags its player and the
 * sound manager read. started stays set while the track is playing or paused, until it is stopped.
 */
public class SoundEffectTrack extends MediaPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    public boolean prepared;
    public boolean startWhenPrepared;
    public boolean started;
    public boolean paused;
    public boolean completed;

    public SoundEffectTrack(SoundEffectPlayer player) {
        setOnPreparedListener(this);
        setOnCompletionListener(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (startWhenPrepared) {
            startWhenPrepared = false;
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        completed = true;
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        started = true;
        paused = false;
        completed = false;
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        paused = true;
    }

    /**
     * A stopped track has to be prepared again before it can start.
     */
    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        started = false;
        paused = false;
        prepared = false;
    }
}
