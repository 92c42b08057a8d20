/*
 * Sound-effect operations addressed either by file name or by the integer sound id returned from
 * play: loading, plain or positional playback, per-id or global pause, resume and stop, volume,
 * and unloading.
 */
package app.soundfx;

public interface SoundEffectControl {
    public int      load(String path);
    public void    resumeAll();
    public void setVolume(float volume);
    public int      play              (String soundFile, boolean loop);
    public float   getVolume();
    public int        playPositional(String soundFile, boolean loop, float channelBalance, float deltaAngle, float volume);
    public void    pauseAll();

    public void     unload(String soundFile);
    public void     stopAll();
    public void resume(int soundId);
    public void pause(int soundId);
    public void stop(int soundId);
    public void     unloadAll();
}
