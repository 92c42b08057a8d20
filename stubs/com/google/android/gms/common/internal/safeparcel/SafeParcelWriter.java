// Stand-in for Play services' SafeParcel writer, of which only its null check is used: a null
// reference throws a NullPointerException with the given message.
package com.google.android.gms.common.internal.safeparcel;

public final class SafeParcelWriter
{
    public static <T> T zza(T reference, String message)
    {
        if (reference == null) throw new NullPointerException(message);
        return reference;
    }
}
