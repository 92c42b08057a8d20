// Stand-in for Play Games' player level progress; read by the app's PlayerLevelInfoCreator.
package com.google.android.gms.games;

import android.os.Parcelable;

import games.model.PlayerLevelInfoCreator;

/**
 * Public fields stand in for Play Games' PlayerLevelInfo getters.
 */
public final class PlayerLevelInfo
{
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<PlayerLevelInfo> CREATOR = new PlayerLevelInfoCreator();

    public final long currentLevelXp;
    public final long nextLevelXp;
    public final PlayerLevel currentLevel;
    public final PlayerLevel nextLevel;

    public PlayerLevelInfo(long currentLevelXp, long nextLevelXp, PlayerLevel currentLevel, PlayerLevel nextLevel)
    {
        this.currentLevelXp = currentLevelXp;
        this.nextLevelXp = nextLevelXp;
        this.currentLevel = currentLevel;
        this.nextLevel = nextLevel;
    }
}
