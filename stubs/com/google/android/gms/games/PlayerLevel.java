// Stand-in for Play Games' player level; read by the app's PlayerLevelCreator.
package com.google.android.gms.games;

import android.os.Parcelable;

import games.model.PlayerLevelCreator;

/**
 * Public fields here; Play Games' PlayerLevel uses getters instead.
 */
public final class PlayerLevel
{
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<PlayerLevel> CREATOR = new PlayerLevelCreator();

    public final int level;
    public final long xpRequired;
    public final long xpForNextLevel;

    public PlayerLevel(int level, long xpRequired, long xpForNextLevel)
    {
        this.level = level;
        this.xpRequired = xpRequired;
        this.xpForNextLevel = xpForNextLevel;
    }
}
