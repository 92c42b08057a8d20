/*
 * Plays sound effects through SoundEffectPlayer objects, one per sound name, each owning a list of
 * tracks. Two maps hold the shared state: playersByName caches players created lazily by load,
 * play or playPositional, and playersById maps each id returned by a play call to its player so
 * per-id and all-sound calls reach it. The constructor prepares static AudioAttributes and a
 * SubtitleController on SoundEffectPlayer through reflection, once per process, and carries on
 * silently if a step throws. A single clamped 0..1 volume is copied into each new player and
 * pushed to played ones by setVolume.
 */
package app.soundfx;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;

import com.google.firebase.platforminfo.KotlinDetector;
import com.lorritix.soundfx.SoundEffectPlayer;
import com.lorritix.soundfx.SoundEffectTrack;
import com.lorritix.utils.Console;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SoundEffectManager implements SoundEffectControl {

    public Cocos2dxActivity activity;
    /**
     * new Handler() binds to the constructing thread's Looper, so the manager must be created on a
     * thread that has one.
     */
    public Handler handler;

    public HashMap<String, SoundEffectPlayer> playersByName;
    /**
     * Keys are ids returned by play or playPositional; a failed play stores its player under -1.
     */
    public HashMap<Integer, SoundEffectPlayer> playersById;

    /**
     * The manager-level volume handed to new players; setVolume always sets both channels to the
     * same clamped value.
     */
    public float volumeLeft;
    public float volumeRight;

    public SoundEffectManager() {
        activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        handler = new Handler();

        // Build game sonification AudioAttributes through reflection, once
        if (SoundEffectPlayer.audioAttributes == null) {
            try {
                SoundEffectPlayer.audioAttributesClass = Class.forName("android.media.AudioAttributes");
                Class<?> builderClass = Class.forName("android.media.AudioAttributes$Builder");
                Object builder = builderClass.getConstructor().newInstance();
                Field usageGame = SoundEffectPlayer.audioAttributesClass.getField("USAGE_GAME");
                Field contentTypeSonification = SoundEffectPlayer.audioAttributesClass.getField("CONTENT_TYPE_SONIFICATION");
                usageGame.setAccessible(true);
                contentTypeSonification.setAccessible(true);
                Method setUsage = builderClass.getMethod("setUsage", int.class);
                Method setContentType = builderClass.getMethod("setContentType", int.class);
                Method build = builderClass.getMethod("build");
                setUsage.invoke(builder, usageGame.getInt(null));
                setContentType.invoke(builder, contentTypeSonification.getInt(null));
                SoundEffectPlayer.audioAttributes = build.invoke(builder);
            } catch (Exception e) {}
        }

        // Create a SubtitleController whose handler is ours, once
        if (SoundEffectPlayer.subtitleController == null) {
            try {
                SoundEffectPlayer.subtitleControllerClass = Class.forName("android.media.SubtitleController");
                SoundEffectPlayer.subtitleAnchorClass = Class.forName("android.media.SubtitleController$Anchor");
                Class listenerClass = Class.forName("android.media.SubtitleController$Listener");
                Class timeProviderClass = Class.forName("android.media.MediaTimeProvider");
                SoundEffectPlayer.subtitleController = SoundEffectPlayer.subtitleControllerClass.getConstructor(Context.class, timeProviderClass, listenerClass)
                        .newInstance(Cocos2dxActivity.getContext(), null, null);
                Field handlerField = SoundEffectPlayer.subtitleControllerClass.getDeclaredField("mHandler");
                handlerField.setAccessible(true);
                try {
                    handlerField.set(SoundEffectPlayer.subtitleController, handler);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } finally {
                    handlerField.setAccessible(false);
                }
            } catch (Exception e) {}
        }

        playersByName = new HashMap<String, SoundEffectPlayer>();
        playersById = new HashMap<Integer, SoundEffectPlayer>();

        //Initial volumes are 0.5
        volumeLeft = 0.5f;
        volumeRight = 0.5f;
    }

    @Override
    public int load(String name) {
        // Only creates and caches the player; the returned 0 is not a sound id.
        SoundEffectPlayer player = playersByName.get(name);

        if (player == null) {
            player = createPlayer(name);
            playersByName.put(name, player);
        }

        return 0;
    }

    @Override
    public void resumeAll() {
        // A player that produced several ids receives one resume call per id.
        for(Map.Entry<Integer, SoundEffectPlayer> entry : playersById.entrySet()) {
            entry.getValue().resume(entry.getKey());
        }
    }

    @Override
    public void setVolume(float volume) {
        // Clamps to 0..1, e.g. 1.3 becomes 1.0 and -0.2 becomes 0.0. Only players reachable
        // through playersById are updated; a player that was loaded but never played keeps the
        // volume it was created with.
        this.volumeLeft = this.volumeRight = Math.max(0.0f, Math.min(volume, 1.0f));

        for(Map.Entry<Integer, SoundEffectPlayer> entry : playersById.entrySet()) {
            SoundEffectPlayer player = entry.getValue();
            player.volumeLeft = player.volumeRight = Math.max(0.0f, Math.min(volume, 1.0f));
            for (int i = 0; i < player.tracks.size(); i++) {
                // Null entries in a player's track list are skipped.
                if (player.tracks.get(i) != null) player.tracks.get(i).setVolume(player.volumeLeft, player.volumeRight);
            }
        }
    }

    @Override
    public int play(String name, boolean loop) {
        int soundId = -1;
        SoundEffectPlayer player = playersByName.get(name);

        if (player == null) {
            player = createPlayer(name);
            playersByName.put(name, player);
        }

        // nextSoundId returns -1 when no track is available, in which case -1 is returned and
        // nothing plays.
        int trackId = player.nextSoundId();

        if(trackId != -1) {
            try {
                // An index outside the track list is caught below and leaves soundId at -1.
                int index = player.toTrackIndex(trackId);
                SoundEffectTrack track = player.tracks.get(index);

                KotlinDetector.trace("SoundEffectPlayer", "Sound :: " + player.name + " :: Track count :: " + player.tracks.size(), Console.Level.DEBUG);
                track.setLooping(loop);
                track.setVolume(player.volumeLeft, player.volumeRight);

                // An unprepared track is not started; startWhenPrepared is set instead.
                if (track.prepared) {
                    track.start();
                } else {
                    track.startWhenPrepared = true;
                }
                soundId = trackId;
            }
            catch (IndexOutOfBoundsException ex) {
            }
        }
        // Recorded even when soundId is -1.
        playersById.put(soundId, player);
        return soundId;
    }

    @Override
    public float getVolume() {
        // This is the mean of both channels, and setVolume makes them equal.
        return ((volumeLeft + volumeRight)/2);
    }

    @Override
    public int playPositional(String name, boolean loop, float channelBalance, float deltaAngle, float volume) {
        int soundId = -1;
        SoundEffectPlayer player = playersByName.get(name);

        if (player == null) {
            player = createPlayer(name);
            playersByName.put(name, player);
        }

        int trackId = player.nextSoundId();

        if(trackId != -1) {
            try {
                int index = player.toTrackIndex(trackId);
                SoundEffectTrack track = player.tracks.get(index);
                // These locals shadow the manager's fields and affect only this track; the
                // player's stored volumes stay unchanged.
                float volumeLeft = player.volumeLeft;
                float volumeRight = player.volumeRight;

                KotlinDetector.trace("SoundEffectPlayer", "Sound :: " + player.name + " :: Track count :: " + player.tracks.size(), Console.Level.DEBUG);
                // Each channel is volume shifted by deltaAngle and clamped, e.g. volume 0.8 and
                // deltaAngle 0.3 give left 0.5 and right 1.0 (1.1 clamped); a channel whose player
                // volume is 0 stays muted.
                if (player.volumeLeft > 0.0f) {
                    volumeLeft = Math.max(0.0f, Math.min(volume - deltaAngle, 1.0f));
                }
                else {
                    volumeLeft = 0.0f;
                }
                if (player.volumeRight > 0.0f) {
                    volumeRight = Math.max(0.0f, Math.min(volume + deltaAngle, 1.0f));
                }
                else {
                    volumeRight = 0.0f;
                }
                track.setLooping(loop);
                track.setVolume(volumeLeft, volumeRight);

                if (track.prepared) {
                    track.start();
                } else {
                    track.startWhenPrepared = true;
                }
                soundId = trackId;
            }
            catch (IndexOutOfBoundsException ex) {
            }
        }
        // As in play, -1 is recorded after a failed start.
        playersById.put(soundId, player);
        return soundId;
    }

    @Override
    public void pauseAll() {
        for(Map.Entry<Integer, SoundEffectPlayer> entry : playersById.entrySet()) {
            entry.getValue().pause(entry.getKey());
        }
    }

    @Override
    public void unload(String name) {
        // Ids are rebuilt by appending the track index's digits to the player id's digits, e.g.
        // player 12 with track 3 gives 123, and each such key is removed from playersById.
        SoundEffectPlayer player = playersByName.remove(name);

        if (player != null) {
            int tracks = player.tracks.size();
            int[] ids = new int[tracks];


            for (int i = 0; i < tracks; i++) {
                ids[i] = Integer.valueOf(String.valueOf(player.playerId) + String.valueOf(i));
            }
            for (int i = 0; i < tracks; i++) {
                playersById.remove(Integer.valueOf(ids[i]));
            }

            for (int i = 0; i < player.tracks.size(); i++) {
                SoundEffectTrack track = player.tracks.get(i);

                if (track == null) continue;
                // Only started tracks are stopped before release; every non-null track is
                // released.
                if (track.started) {
                    track.stop();
                }
                player.releaseTrack(track);
            }

            // Clears the path, asset descriptor and track list so the removed player holds none of
            // them.
            player.assetFile = null;
            player.filePath = "";
            player.tracks.clear();
        }
    }

    @Override
    public void stopAll() {
        // Calls stop on the owning player once for each recorded id.
        for(Map.Entry<Integer, SoundEffectPlayer> entry : playersById.entrySet()) {
            entry.getValue().stop(entry.getKey());
        }
    }

    @Override
    public void resume(int soundId) {
        SoundEffectPlayer player = playersById.get(soundId);

        if (player != null) {
            player.resume(soundId);
        }
    }

    @Override
    public void pause(int soundId) {
        SoundEffectPlayer player = playersById.get(soundId);

        if (player != null) {
            player.pause(soundId);
        }
    }

    @Override
    public void stop(int soundId) {
        SoundEffectPlayer player = playersById.get(soundId);

        if (player != null) {
            player.stop(soundId);
        }
    }

    @Override
    public void unloadAll() {
        // iterate over a copy, unload() removes from playersByName
        for(Map.Entry<String, SoundEffectPlayer> entry : new HashMap<>(playersByName).entrySet()) {
            unload(entry.getKey());
        }

        // Clearing both maps afterwards also drops ids, such as -1, that unload did not rebuild.
        playersByName.clear();
        playersById.clear();
    }


    /**
     * A name starting with "/" is taken as a file path; any other is opened as an asset with
     * AssetManager.openFd, and on IOException the stack trace is printed and assetFile stays null.
     * The player starts at the manager's current volume.
     */
    public SoundEffectPlayer createPlayer(String name) {
        SoundEffectPlayer player = new SoundEffectPlayer(volumeLeft, volumeRight);

        if (name.startsWith("/")) {
            player.filePath = name;
        }
        else {
            AssetFileDescriptor descriptor = null;
            try {
                descriptor = activity.getAssets().openFd(name);
            } catch (IOException e) {
                e.printStackTrace();
            }
            player.assetFile = descriptor;
        }
        player.name = name;

        return player;
    }
}
