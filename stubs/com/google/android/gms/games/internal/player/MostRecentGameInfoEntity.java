// Stand-in for Play Games' most recent game of a player. The app reads none of its fields, so the
// creator keeps none (the reader skips the nested object by its size).
package com.google.android.gms.games.internal.player;

import android.os.Parcel;
import android.os.Parcelable;

public final class MostRecentGameInfoEntity
{
    public static final Parcelable.Creator<MostRecentGameInfoEntity> CREATOR = new Parcelable.Creator<MostRecentGameInfoEntity>()
    {
        @Override
        public MostRecentGameInfoEntity createFromParcel(Parcel parcel)
        {
            return new MostRecentGameInfoEntity();
        }

        @Override
        public MostRecentGameInfoEntity[] newArray(int size)
        {
            return new MostRecentGameInfoEntity[size];
        }
    };
}
