/*
 * Decodes a SafeParcel-encoded PlayerLevel from three tagged fields: an int level at id 1 and
 * longs at ids 2 and 3. It skips unknown ids and checks that the read ended at the object's end.
 */
package games.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.games.PlayerLevel;

public final class PlayerLevelCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // Every field defaults to 0 when absent, so an object with no fields decodes as
        // PlayerLevel(0, 0, 0).
        int level = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);

        long xpRequired = 0;
        long xpForNextLevel = 0;

        while (parcel.dataPosition() < end) {
            int param = parcel.readInt();
            switch (0xFFFF & param) {
                case 1:
                    level = SafeParcelReader.readInt(parcel, param);
                    break;
                case 2:
                    xpRequired = SafeParcelReader.readLong(parcel, param);
                    break;
                case 3:
                    xpForNextLevel = SafeParcelReader.readLong(parcel, param);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, param);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);

        // For example, fields 1=5, 2=1000 and 3=2000 give PlayerLevel(5, 1000, 2000), since
        // argument order follows the ids.
        return new PlayerLevel(level, xpRequired, xpForNextLevel);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new PlayerLevel[i];
    }
}
