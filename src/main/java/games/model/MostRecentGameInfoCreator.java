/*
 * Decodes a SafeParcel-encoded zzao from three tagged fields: id 1 is an int, and ids 2 and 3 are
 * strings. Other ids are skipped, and the read must end exactly at the object's end.
 */
package games.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.games.zzao;

public final class MostRecentGameInfoCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);

        String gameId = null;
        String gameIconImageUrl = null;
        int lastPlayedTime = 0;

        while (parcel.dataPosition() < end) {
            int param = parcel.readInt();
            switch (0xFFFF & param) {
                case 1:
                    // The int from id 1 is the constructor's first argument, even though the
                    // string locals are declared first. Missing fields stay 0 or null.
                    lastPlayedTime = SafeParcelReader.readInt(parcel, param);
                    break;
                case 2:
                    gameId = SafeParcelReader.createString(parcel, param);
                    break;
                case 3:
                    gameIconImageUrl = SafeParcelReader.createString(parcel, param);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, param);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzao(lastPlayedTime, gameId, gameIconImageUrl);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // Returns a typed zzao array of length i, as Parcel requires for arrays.
        return new zzao[i];
    }
}
