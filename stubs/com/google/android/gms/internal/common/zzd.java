// Stand-in for Play services' Binder parcel helper: writes an interface as its binder.
package com.google.android.gms.internal.common;

import android.os.IInterface;
import android.os.Parcel;

public final class zzd
{
    public static void zza(Parcel parcel, IInterface value)
    {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
