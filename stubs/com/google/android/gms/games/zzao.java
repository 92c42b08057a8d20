// Stand-in for a Play Games entity of an int and two strings; read by the app's
// MostRecentGameInfoCreator.
package com.google.android.gms.games;

import android.os.Parcelable;

import games.model.MostRecentGameInfoCreator;

public final class zzao
{
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzao> CREATOR = new MostRecentGameInfoCreator();

    public final int a;
    public final String b;
    public final String c;

    public zzao(int a, String b, String c)
    {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
