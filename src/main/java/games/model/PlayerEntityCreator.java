/*
 * Rebuilds a PlayerEntity from a SafeParcel-encoded Parcel, using the same header, loop, skip and
 * end-check pattern as the other creators in this package. It handles field ids 1 to 9, 14 to 16,
 * 18 to 29 and 33. Any other id, such as 10 to 13, 17 or 30 to 32, is skipped by its declared
 * size. Three fields are nested objects decoded by their own CREATORs, and the collected locals go
 * to the PlayerEntity constructor.
 */
package games.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.PlayerLevelInfo;
import com.google.android.gms.games.internal.player.MostRecentGameInfoEntity;
import com.google.android.gms.games.zzao;

public class PlayerEntityCreator implements Parcelable.Creator {
    /**
     * Declared to return PlayerEntity. With the raw Creator type, this covariant return still
     * implements createFromParcel.
     */
    public PlayerEntity createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);

        String playerId = null;
        String playerDisplayName = null;
        Uri playerIconImageUri = null;
        Uri playerHiResImageUri = null;
        long playerRetrievedTimestamp = 0;
        int playerExperienceLevel = 0;
        long playerExperiencePoints = 0;

        String title = null;
        String alias = null;
        String profileSettingsUriPath = null;

        MostRecentGameInfoEntity mostRecentGameInfo = null;
        PlayerLevelInfo playerLevelInfo = null;
        boolean muted = false;
        boolean hidden = false;

        String bannerImageLandscapeUriPath = null;
        Uri bannerImageLandscapeUri = null;
        String bannerImagePortraitUriPath = null;

        String featuredTitle = null;
        Uri featuredItemIconUri = null;
        String featuredName = null;

        int rank = 0;
        long totalXp = 0;
        boolean verified = false;
        // Unlike the other numbers, joinTimestamp defaults to -1. A parcel without field 29
        // therefore yields -1, while a missing rank or totalXp yields 0.
        long joinTimestamp = -1;
        zzao stockProfileImage = null;

        while (parcel.dataPosition() < end) {
            int param = parcel.readInt();
            // The low 16 bits of each header are the field id. For example, 0x0008001B masks to 27
            // and is read as the long totalXp.
            switch (0xFFFF & param) {
                case 1:
                    playerId = SafeParcelReader.createString(parcel, param);
                    break;
                case 2:
                    playerDisplayName = SafeParcelReader.createString(parcel, param);
                    break;
                case 3:
                    playerIconImageUri = SafeParcelReader.createParcelable(parcel, param, Uri.CREATOR);
                    break;
                case 4:
                    playerHiResImageUri = SafeParcelReader.createParcelable(parcel, param, Uri.CREATOR);
                    break;
                case 5:
                    playerRetrievedTimestamp = SafeParcelReader.readLong(parcel, param);
                    break;
                case 6:
                    playerExperienceLevel = SafeParcelReader.readInt(parcel, param);
                    break;
                case 7:
                    playerExperiencePoints = SafeParcelReader.readLong(parcel, param);
                    break;
                case 8:
                    title = SafeParcelReader.createString(parcel, param);
                    break;
                case 9:
                    alias = SafeParcelReader.createString(parcel, param);
                    break;
                case 14:
                    profileSettingsUriPath = SafeParcelReader.createString(parcel, param);
                    break;
                case 15:
                    // Nested objects are decoded with their own CREATOR within this field's byte
                    // range, and a missing one stays null.
                    mostRecentGameInfo = SafeParcelReader.createParcelable(parcel, param, MostRecentGameInfoEntity.CREATOR);
                    break;
                case 16:
                    playerLevelInfo = SafeParcelReader.createParcelable(parcel, param, PlayerLevelInfo.CREATOR);
                    break;
                case 18:
                    // Field 18 fills hidden and field 19 fills muted. The constructor takes hidden
                    // before muted, matching id order rather than declaration order.
                    hidden = SafeParcelReader.readBoolean(parcel, param);
                    break;
                case 19:
                    muted = SafeParcelReader.readBoolean(parcel, param);
                    break;
                case 20:
                    bannerImageLandscapeUriPath = SafeParcelReader.createString(parcel, param);
                    break;
                case 21:
                    bannerImagePortraitUriPath = SafeParcelReader.createString(parcel, param);
                    break;
                case 22:
                    // The landscape banner Uri is id 22, after both banner path strings at ids 20
                    // and 21, and the constructor takes it in that position.
                    bannerImageLandscapeUri = SafeParcelReader.createParcelable(parcel, param, Uri.CREATOR);
                    break;
                case 23:
                    featuredTitle = SafeParcelReader.createString(parcel, param);
                    break;
                case 24:
                    featuredItemIconUri = SafeParcelReader.createParcelable(parcel, param, Uri.CREATOR);
                    break;
                case 25:
                    featuredName = SafeParcelReader.createString(parcel, param);
                    break;
                case 26:
                    rank = SafeParcelReader.readInt(parcel, param);
                    break;
                case 27:
                    totalXp = SafeParcelReader.readLong(parcel, param);
                    break;
                case 28:
                    verified = SafeParcelReader.readBoolean(parcel, param);
                    break;
                case 29:
                    joinTimestamp = SafeParcelReader.readLong(parcel, param);
                    break;
                case 33:
                    // Field 33 is a nested zzao, the type that MostRecentGameInfoCreator builds.
                    stockProfileImage = SafeParcelReader.createParcelable(parcel, param, zzao.CREATOR);
                    break;
                default:
                    // Skips unhandled ids, including the gaps in the numbering, by their declared
                    // size.
                    SafeParcelReader.skipUnknownField(parcel, param);
            }
        }

        // Fails if reading did not stop exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments run in field id order. Adding a field means a new case, a local with its
        // default, and a slot in this call.
        return new PlayerEntity(playerId, playerDisplayName, playerIconImageUri, playerHiResImageUri, playerRetrievedTimestamp, playerExperienceLevel, playerExperiencePoints, title, alias, profileSettingsUriPath, mostRecentGameInfo, playerLevelInfo, hidden, muted, bannerImageLandscapeUriPath, bannerImagePortraitUriPath, bannerImageLandscapeUri, featuredTitle, featuredItemIconUri, featuredName, rank, totalXp, verified, joinTimestamp, stockProfileImage);
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int i) {
        // Returns a typed PlayerEntity array of length i for Parcel.
        return new PlayerEntity[i];
    }
}
