/*
 * Decodes a SafeParcel-encoded PlayerLevelInfo. Ids 1 and 2 are longs, ids 3 and 4 are nested
 * PlayerLevel objects read with PlayerLevel.CREATOR, and other ids are skipped. The read must end
 * exactly at the object's end.
 */
package games.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.games.PlayerLevel;
import com.google.android.gms.games.PlayerLevelInfo;

public final class PlayerLevelInfoCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        long currentLevelXp = 0;
        long nextLevelXp = 0;

        PlayerLevel currentLevel = null;
        PlayerLevel nextLevel = null;

        while (parcel.dataPosition() < end) {
            int param = parcel.readInt();
            switch (0xFFFF & param) {
                case 1:
                    currentLevelXp = SafeParcelReader.readLong(parcel, param);
                    break;
                case 2:
                    nextLevelXp = SafeParcelReader.readLong(parcel, param);
                    break;
                case 3:
                    // Each nested PlayerLevel is decoded within its own field's byte range. An
                    // absent one stays null and is passed to the constructor as null.
                    currentLevel = SafeParcelReader.createParcelable(parcel, param, PlayerLevel.CREATOR);
                    break;
                case 4:
                    nextLevel = SafeParcelReader.createParcelable(parcel, param, PlayerLevel.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, param);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);

        // Arguments follow id order, longs first and then levels. With only field 1 present, the
        // result is built from that long, 0, null and null.
        return new PlayerLevelInfo(currentLevelXp, nextLevelXp, currentLevel, nextLevel);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new PlayerLevelInfo[i];
    }
}
