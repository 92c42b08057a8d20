// Stand-in for Play services' SafeParcel reader. A field starts with a header int: the field id in
// the low 16 bits and its size in the high 16 bits, or 0xFFFF there and the size in the next int.
// An object is a field with id 0x4F45 whose size covers all its fields.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelReader
{
    private static final int OBJECT_HEADER = 0x4F45;

    private static int readSize(Parcel parcel, int header)
    {
        return (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : header >>> 16;
    }

    private static void readSize(Parcel parcel, int header, int expected)
    {
        int size = readSize(parcel, header);
        if (size != expected)
        {
            throw new IllegalStateException("Field " + (header & 0xFFFF) + " has size " + size + ", expected " + expected);
        }
    }

    /** Reads an object header and returns the position where the object ends. */
    public static int validateObjectHeader(Parcel parcel)
    {
        int header = parcel.readInt();
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if ((header & 0xFFFF) != OBJECT_HEADER)
        {
            throw new IllegalStateException("Expected object header, got " + Integer.toHexString(header));
        }
        if (size < 0 || start + size > parcel.dataSize())
        {
            throw new IllegalStateException("Size read is invalid start=" + start + " end=" + (start + size));
        }
        return start + size;
    }

    public static String createString(Parcel parcel, int header)
    {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0)
        {
            return null;
        }
        String value = parcel.readString();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator)
    {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0)
        {
            return null;
        }
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    public static boolean readBoolean(Parcel parcel, int header)
    {
        readSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    public static int readInt(Parcel parcel, int header)
    {
        readSize(parcel, header, 4);
        return parcel.readInt();
    }

    public static long readLong(Parcel parcel, int header)
    {
        readSize(parcel, header, 8);
        return parcel.readLong();
    }

    public static void skipUnknownField(Parcel parcel, int header)
    {
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static void ensureAtEnd(Parcel parcel, int end)
    {
        if (parcel.dataPosition() != end)
        {
            throw new IllegalStateException("Overread allowed size end=" + end);
        }
    }
}
