/*
 * Rebuilds a GameEntity from a SafeParcel-encoded Parcel. createFromParcel reads the object header
 * to learn where the object ends, then loops over tagged fields. It stores each field id from 1 to
 * 25 in a local and skips any other id. Finally it checks that reading stopped exactly at the end
 * and passes the locals to the GameEntity constructor. newArray supplies the typed array that
 * Parcel needs for arrays of this type.
 */
package games.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.games.GameEntity;

public class GameEntityCreator implements Parcelable.Creator {
    /**
     * Returns GameEntity rather than Object. With the raw Creator type, this covariant return
     * still implements createFromParcel.
     */
    public GameEntity createFromParcel(Parcel parcel) {
        // end is the parcel position just past this object, and the loop must not read beyond it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Every field is optional. A field missing from the parcel keeps its default here: null
        // for strings and Uris, false for booleans, and 0 for ints.
        String gameId = null;
        String displayName = null;
        String primaryCategory = null;
        String secondaryCategory = null;
        String description = null;
        String developerName = null;
        boolean isAvailable = false;
        boolean isInstalled = false;
        Uri iconUri = null;
        Uri bannerUri = null;
        Uri heroUri = null;
        String packageName = null;
        int achievementCount = 0;
        int instanceCount = 0;
        int playerCount = 0;
        boolean isRealTimeEnabled = false;
        boolean isTurnBasedEnabled = false;
        String themeColor = null;
        String featuredImageUrl = null;
        String cardTilesText = null;
        boolean hasGamepadSupport = false;
        boolean isIapEnabled = false;
        boolean isSavedGamesEnabled = false;
        String iconImageUrl = null;
        boolean isPlayEnabled = false;

        while (parcel.dataPosition() < end) {
            // Each field starts with a header int. Its low 16 bits are the field id, and the rest
            // tells the reader how many bytes follow.
            int readInt = parcel.readInt();
            // For example, a header of 0x0004000D masks to 13, so its value becomes
            // achievementCount. Fields may arrive in any order, and a repeated id overwrites the
            // earlier value.
            switch (0xFFFF & readInt) {
                case 1:
                    gameId = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 2:
                    displayName = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 3:
                    primaryCategory = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 4:
                    secondaryCategory = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 5:
                    description = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 6:
                    developerName = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 7:
                    // Uris are nested parcelables, decoded with Uri.CREATOR inside this field's
                    // byte range.
                    iconUri = SafeParcelReader.createParcelable(parcel, readInt, Uri.CREATOR);
                    break;
                case 8:
                    bannerUri = SafeParcelReader.createParcelable(parcel, readInt, Uri.CREATOR);
                    break;
                case 9:
                    heroUri = SafeParcelReader.createParcelable(parcel, readInt, Uri.CREATOR);
                    break;
                case 10:
                    isAvailable = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 11:
                    isInstalled = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 12:
                    packageName = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 13:
                    achievementCount = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 14:
                    instanceCount = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 15:
                    playerCount = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 16:
                    isRealTimeEnabled = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 17:
                    isTurnBasedEnabled = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 18:
                    themeColor = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 19:
                    featuredImageUrl = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 20:
                    cardTilesText = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 21:
                    hasGamepadSupport = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 22:
                    isIapEnabled = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 23:
                    isSavedGamesEnabled = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 24:
                    iconImageUrl = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 25:
                    isPlayEnabled = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                default:
                    // Ids this creator does not know are skipped by their declared size, so a
                    // parcel with extra fields still decodes.
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Fails when reading stopped anywhere other than end, for example when a field's size
        // overran the object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Constructor arguments follow field ids 1 through 25 in order, not the order in which the
        // locals are declared. A new field needs a case, a local and a position here.
        return new GameEntity(gameId, displayName, primaryCategory, secondaryCategory, description, developerName, iconUri, bannerUri, heroUri, isAvailable, isInstalled, packageName, achievementCount, instanceCount, playerCount, isRealTimeEnabled, isTurnBasedEnabled, themeColor, featuredImageUrl, cardTilesText, hasGamepadSupport, isIapEnabled, isSavedGamesEnabled, iconImageUrl, isPlayEnabled);
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int i) {
        return new GameEntity[i];
    }
}
