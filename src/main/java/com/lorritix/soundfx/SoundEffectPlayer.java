/*
 * Plays one sound source, a file path or an asset descriptor, through many SoundEffectTrack
 * players, one new track per nextSoundId call. A sound id is the player's playerId digits followed
 * by the track's index in the tracks list. pause, resume and stop strip that prefix to find the
 * track again. Released tracks leave a null slot, so later indexes never shift and issued ids stay
 * valid. Stopping and freeing a released track are posted to the front of the Cocos2dx activity's
 * queue.
 */
package com.lorritix.soundfx;

import android.annotation.SuppressLint;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.os.Build;

import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.utils.Console;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint("NewApi")
public class SoundEffectPlayer {
    /**
     * Shared by all players, so each instance takes a distinct playerId starting at 1.
     */
    public static int idCounter = 1;
    public int playerId = idCounter++;
    public String filePath;
    public AssetFileDescriptor assetFile;
    public String name;
    public float volumeLeft;
    public float volumeRight;
    /**
     * Slots are set to null, never removed, so the list only grows and each index stays tied to
     * the id issued for it.
     */
    public ArrayList<SoundEffectTrack> tracks = new ArrayList<SoundEffectTrack>();

    /**
     * createTrack uses these to look up and call setAudioAttributes and setSubtitleAnchor by
     * reflection; a failed lookup or call is ignored and the track is kept.
     */
    public static Class<?> audioAttributesClass;
    public static Class<?> subtitleControllerClass;
    public static Class<?> subtitleAnchorClass;
    public static Object audioAttributes = null;
    public static Object subtitleController = null;


    public SoundEffectPlayer(float vLeft, float vRight) {
        volumeLeft = vLeft;
        volumeRight = vRight;
    }

    /**
     * Empties the track's slot in the list at once, so every other track keeps its index and id.
     * Stopping and freeing happen at the front of the handler's queue.
     */
    public void releaseTrack(final SoundEffectTrack soundTrack) {
        if (tracks.contains(soundTrack))
            tracks.set(tracks.indexOf(soundTrack), null);

        Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        // Posting to the front puts the stop and release ahead of any work already waiting in that
        // queue.
        activity.c.postAtFrontOfQueue(new Runnable() {
            public void run() {
                // Only a started track is stopped; reset and release run either way, and a failure
                // is logged at debug level instead of thrown.
                if (soundTrack.started)
                    soundTrack.stop();

                try {
                    soundTrack.reset();
                    soundTrack.release();
                } catch (Exception e) {
                    KotlinDetector.trace("SoundEngine", "ERROR!", Console.Level.DEBUG);
                }
            }
        });
    }

    public SoundEffectTrack createTrack() {
        SoundEffectTrack track = new SoundEffectTrack(this);
        track.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Attributes are applied only from Lollipop on, and only once audioAttributes has been
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (audioAttributes != null) {
                try {
                    Method setAttr = SoundEffectTrack.class.getMethod("setAudioAttributes", audioAttributesClass);
                    setAttr.invoke(track, audioAttributes);
                } catch (Exception e) {
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Method setAnchor = SoundEffectTrack.class.getMethod("setSubtitleAnchor", subtitleControllerClass, subtitleAnchorClass);
                setAnchor.invoke(track, subtitleController, null);
            } catch (Exception e) {
            }
        }

        tracks.add(track);
        return track;
    }

    public int toTrackIndex(int trackId) {
        // Removes the first occurrence of the playerId digits from the id's decimal text. For
        // example, playerId 12 and id 123 leave "3", so the index is 3; playerId 1 and id 112
        // leave "12".
        String indexStr = String.valueOf(trackId).replaceFirst(String.valueOf(playerId), "");
        return Integer.valueOf(indexStr);
    }

    /**
     * Each call creates a new track, loads and synchronously prepares the sound, and returns its
     * id, or -1 when loading fails.
     */
    public int nextSoundId() {
        SoundEffectTrack track = null;
        if (filePath != null && !filePath.isEmpty()) {
            track = createTrack();
            try {
                // The descriptor is handed to setDataSource before the finally block closes the
                // stream.
                FileInputStream fis = new FileInputStream(filePath);
                try {
                    FileDescriptor fd = fis.getFD();
                    track.setVolume(volumeLeft, volumeRight);
                    track.setDataSource(fd);
                } finally {
                    fis.close();
                }
                track.completed = false;
                // The flag keeps prepare from running a second time on the same track.
                if (!track.prepared) {
                    track.prepare();
                    track.prepared = true;
                }
            } catch (Exception e) {
                // On failure the slot is nulled and the track freed, so the id check below returns
                // -1.
                releaseTrack(track);
                track = null;
            }
        } else if (assetFile != null) {
            track = createTrack();
            try {
                track.setVolume(volumeLeft, volumeRight);
                // Take the offset into account
                FileDescriptor fd = assetFile.getFileDescriptor();
                // The offset and length pick this sound's byte range within the descriptor's file.
                long startOffset = assetFile.getStartOffset();
                long fileLength = assetFile.getLength();
                track.setDataSource(fd, startOffset, fileLength);
                track.completed = false;
                if (!track.prepared) {
                    track.prepare();
                    track.prepared = true;
                }
            } catch (Exception e) {
                releaseTrack(track);
                track = null;
            }
        } else {
            KotlinDetector.trace("SoundEffectPlayer", "Attempted to preload sound with no data set for asset!", Console.Level.ERROR);
            // With no data, a bare unprepared track is still added, so a real id is returned for a
            // track with no source.
            track = createTrack();
        }

        int soundId = -1;
        if (track != null && tracks.indexOf(track) != -1) {
            int trackIndex = tracks.indexOf(track);
            // Digits are joined, not added: playerId 3 and index 10 give 310.
            soundId = Integer.valueOf(String.valueOf(playerId) + String.valueOf(trackIndex));
        }
        return soundId;
    }

    public void pause(final int soundId) {
        // An id of -1, an index past the list end or an emptied slot makes the call do nothing.
        if (soundId == -1)
            return;

        // Extract the index of the track
        int indexOfTrack = toTrackIndex(soundId);
        if (indexOfTrack < tracks.size()) {
            final SoundEffectTrack track = tracks.get(indexOfTrack);
            if (track != null) {
                track.pause();
            }
        }
    }

    public void resume(final int soundId) {
        if (soundId == -1)
            return;

        // Extract the index of the track
        int indexOfTrack = toTrackIndex(soundId);
        if (indexOfTrack < tracks.size()) {
            final SoundEffectTrack track = tracks.get(indexOfTrack);
            if (track != null) {
                // Only a track marked paused is restarted, so a stopped or finished track stays
                // silent.
                if (track.paused) {
                    track.start();
                }
            }
        }
    }

    public void stop(final int soundId) {
        if (soundId == -1)
            return;

        // Extract the index of the track
        int indexOfTrack = toTrackIndex(soundId);
        if (indexOfTrack < tracks.size()) {
            final SoundEffectTrack track = tracks.get(indexOfTrack);
            if (track != null) {
                // The track is stopped here first; releaseTrack then empties its slot in the list and
                // frees it later.
                track.stop();

                // release asynchronously
                releaseTrack(track);
            }
        }
    }
}
