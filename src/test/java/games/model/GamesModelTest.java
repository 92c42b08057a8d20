/*
 * Checks that the Games entity creators read objects back from hand-built SafeParcel bytes, that
 * data rows read string columns, and that the listener tasks drive a games service client. put()
 * writes one field into the shared parcel and object() wraps fields in an object header. read()
 * writes an object, rewinds the parcel and hands it to a creator, so each test lists its fields as
 * id/value pairs. A fake GamesService logs what it receives in told, and throws RemoteException
 * while serviceFails is set.
 */
package games.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.GameEntity;
import com.google.android.gms.games.PlayerEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.play.services.core.common.api.listener.ListenerReference;
import lib.play.services.core.games.internal.GamesService;
import lib.play.services.core.games.internal.GamesServiceClient;
import lib.play.services.core.tasks.TaskResultSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesModelTest
{
    /**
     * This parcel is shared by put, object and read. Before a second object is read, the test must
     * rewind the parcel and empty it.
     */
    private final Parcel parcel = Parcel.obtain();

    /** Writes one SafeParcel field: header (id, long-size form), size, value; a Runnable writes a nested object. */
    private void put(int id, Object value)
    {
        // The low 16 bits hold the field id. 0xFFFF in the upper half marks the long form, in
        // which the size follows as a separate int.
        parcel.writeInt(0xFFFF0000 | id);
        // This is a placeholder size, patched once the value has been written.
        parcel.writeInt(0);
        int start = parcel.dataPosition();
        // Booleans are written as the int 1 or 0. Any other value must be a Runnable from
        // object(), which writes a nested object in place; anything else throws
        // ClassCastException.
        if (value instanceof String) parcel.writeString((String) value);
        else if (value instanceof Integer) parcel.writeInt((Integer) value);
        else if (value instanceof Long) parcel.writeLong((Long) value);
        else if (value instanceof Boolean) parcel.writeInt((Boolean) value ? 1 : 0);
        else if (value instanceof Uri) ((Uri) value).writeToParcel(parcel, 0);
        else ((Runnable) value).run();
        int end = parcel.dataPosition();
        // start - 4 is the position of the placeholder. For example, an Integer value adds 4
        // bytes, so 4 is written there and the whole field takes 12 bytes. The position then
        // returns to end for the next field.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** An object (header id 0x4F45) of the given id, value pairs. */
    private Runnable object(Object... fields)
    {
        // The object's body is its field list, written by nested put calls. A nested object inside
        // a field therefore appears as that field's header and size, followed by its own full
        // object header. fields must alternate Integer id and value; an odd count throws.
        return () -> put(0x4F45, (Runnable) () -> {
            for (int i = 0; i < fields.length; i += 2) put((Integer) fields[i], fields[i + 1]);
        });
    }

    private Object read(Parcelable.Creator<?> creator, Object... fields)
    {
        object(fields).run();
        // Rewinds the parcel so the creator starts reading at the object header.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void creatorsReadEntitiesBackFromSafeParcels()
    {
        Uri icon = Uri.parse("content://icon"), banner = Uri.parse("content://banner"), hero = Uri.parse("content://hero");
        // Ids 21 and 23 are never written, so the false values expected in their slots (gamepad
        // support, saved games) are defaults. Id 25 is written first, which shows the creator
        // matches fields by id and not by order. Id 40 is unknown and must be skipped by its size.
        GameEntity game = (GameEntity) read(new GameEntityCreator(),
                25, true, 1, "g1", 2, "Case", 3, "Puzzle", 4, "Detective", 5, "About", 6, "Studio", 7, icon, 8, banner, 9, hero,
                10, true, 11, false, 12, "com.example", 13, 13, 14, 14, 15, 15, 16, true, 17, false, 18, "#fff", 19, "featured",
                20, "tiles", 40, "unknown", 22, true, 24, "iconUrl");
        assertEquals(Arrays.asList("g1", "Case", "Puzzle", "Detective", "About", "Studio", icon, banner, hero, true, false,
                "com.example", 13, 14, 15, true, false, "#fff", "featured", "tiles", false, true, false, "iconUrl", true),
                Arrays.asList(game.gameId, game.displayName, game.primaryCategory, game.secondaryCategory, game.description,
                        game.developerName, game.iconUri, game.bannerUri, game.heroUri, game.isAvailable, game.isInstalled,
                        game.packageName, game.achievementCount, game.instanceCount, game.playerCount, game.isRealTimeEnabled,
                        game.isTurnBasedEnabled, game.themeColor, game.featuredImageUrl, game.cardTilesText, game.hasGamepadSupport,
                        game.isIapEnabled, game.isSavedGamesEnabled, game.iconImageUrl, game.isPlayEnabled));

        // Rewinds and empties the parcel so the player object is not read after the game's bytes.
        parcel.setDataPosition(0);
        parcel.setDataSize(0);
        PlayerEntity player = (PlayerEntity) read(new PlayerEntityCreator(),
                1, "p1", 2, "Ann", 3, icon, 4, hero, 5, 5L, 6, 6, 7, 7L, 8, "Chief", 9, "ann", 14, "settings",
                15, object(1, 99), 16, object(1, 100L, 2, 200L, 3, object(1, 3, 2, 30L, 3, 40L), 4, object(1, 4, 2, 40L, 3, 50L)),
                18, true, 19, false, 20, "landscape", 21, "portrait", 22, banner, 23, "title", 24, icon, 25, "featured",
                26, 26, 27, 27L, 28, true, 29, 29L, 33, object(1, 33, 2, "img", 3, "url"));
        assertEquals(Arrays.asList("p1", "Ann", icon, hero, 5L, 6, 7L, "Chief", "ann", "settings", true, false, "landscape",
                "portrait", banner, "title", icon, "featured", 26, 27L, true, 29L),
                Arrays.asList(player.playerId, player.playerDisplayName, player.playerIconImageUri, player.playerHiResImageUri,
                        player.playerRetrievedTimestamp, player.playerExperienceLevel, player.playerExperiencePoints, player.title,
                        player.alias, player.profileSettingsUriPath, player.hidden, player.muted, player.bannerImageLandscapeUriPath,
                        player.bannerImagePortraitUriPath, player.bannerImageLandscapeUri, player.featuredTitle,
                        player.featuredItemIconUri, player.featuredName, player.rank, player.totalXp, player.verified,
                        player.joinTimestamp));
        assertNotNull(player.mostRecentGameInfo);
        // Traces field 16. Its ids 1 and 2 give currentLevelXp 100 and nextLevelXp 200. The nested
        // objects at 3 and 4 become currentLevel and nextLevel, each reading id 1 as level, 2 as
        // xpRequired and 3 as xpForNextLevel.
        assertEquals(Arrays.asList(100L, 200L, 3, 30L, 40L, 4, 40L, 50L), Arrays.asList(player.playerLevelInfo.currentLevelXp,
                player.playerLevelInfo.nextLevelXp, player.playerLevelInfo.currentLevel.level, player.playerLevelInfo.currentLevel.xpRequired,
                player.playerLevelInfo.currentLevel.xpForNextLevel, player.playerLevelInfo.nextLevel.level,
                player.playerLevelInfo.nextLevel.xpRequired, player.playerLevelInfo.nextLevel.xpForNextLevel));
        assertEquals(Arrays.asList(33, "img", "url"), Arrays.asList(player.stockProfileImage.a, player.stockProfileImage.b, player.stockProfileImage.c));
    }

    @Test
    public void absentPlayerFieldsKeepDefaultsAndUnknownIdsAreSkipped()
    {
        // Id 12 comes before id 1 and must be stepped over by its size for "p1" to be read; 30 is
        // another id that is not read. Field 16 carries only id 1, so both nested levels stay
        // null.
        PlayerEntity player = (PlayerEntity) read(new PlayerEntityCreator(), 12, "skipped", 1, "p1", 16, object(1, 1L), 30, 30L);
        assertEquals("p1", player.playerId);
        // With id 29 absent, joinTimestamp defaults to -1, while totalXp (id 27) defaults to 0.
        assertEquals(-1L, player.joinTimestamp);
        assertEquals(0L, player.totalXp);
        assertNull(player.title);
        assertNull(player.stockProfileImage);
        assertNull(player.playerLevelInfo.currentLevel);
        assertNull(player.playerLevelInfo.nextLevel);
    }

    @Test
    public void dataRowReadsStringColumnNullWhenAbsent()
    {
        // The asserts show that row 0 reads the first value array and row 1 the second. A null
        // cell gives null, and so does a column missing from the names ("rank"), instead of an
        // exception.
        DataHolder holder = new DataHolder(new String[] {"name", "title"},
                new Object[][] {{"Ann", null}}, new Object[][] {{"Bob", "Chief"}});
        assertEquals("Ann", new GameDataRow(holder, 0).getStringField("name"));
        assertNull(new GameDataRow(holder, 0).getStringField("title"));
        assertEquals("Chief", new GameDataRow(holder, 1).getStringField("title"));
        assertNull(new GameDataRow(holder, 1).getStringField("rank"));
    }

    private final List<Object> told = new ArrayList<>();
    private final Bundle clientParams = new Bundle();
    /**
     * While this is true, both fake service methods throw RemoteException before logging anything.
     */
    private boolean serviceFails;

    /**
     * told is compared with assertEquals, and Bundle keeps Object identity for equality. The
     * asserts therefore prove that the client hands the service its own clientParams instance.
     */
    private final GamesServiceClient client = new GamesServiceClient(new GamesService()
    {
        @Override
        public void registerListener(GamesServiceClient.ListenerCallback callback, Bundle params) throws RemoteException
        {
            if (serviceFails) throw new RemoteException("gone");
            told.add(callback.listener);
            told.add(params);
        }

        @Override
        public void unregisterListener(Bundle params) throws RemoteException
        {
            if (serviceFails) throw new RemoteException("gone");
            told.add(params);
        }
    }, clientParams);

    @Test
    public void listenerTasksRegisterAndRemoveThenSetResults() throws Exception
    {
        ListenerReference holder = new ListenerReference();
        TaskResultSource<Void> registered = new TaskResultSource<>();
        new VoidResultTask(new ListenerReference(), holder).execute(client, registered);
        TaskResultSource<Boolean> removed = new TaskResultSource<>();
        new BooleanResultTask(new ListenerReference.Key()).execute(client, removed);

        // Registering logs the callback's listener, which is holder (the second constructor
        // argument), and then clientParams. Removing the listener logs clientParams again.
        assertEquals(Arrays.asList(holder, clientParams, clientParams), told);
        assertTrue(registered.task.isComplete());
        assertNull(registered.task.getResult());
        assertEquals(Boolean.TRUE, removed.task.getResult());
    }

    @Test
    public void failedServiceCallsOrNoClientLeaveTasksWithoutResult() throws Exception
    {
        // A failing service call reaches the caller as RemoteException, and a null client as
        // NullPointerException. In all three cases the result source is never completed.
        serviceFails = true;
        TaskResultSource<Void> registered = new TaskResultSource<>();
        TaskResultSource<Boolean> removed = new TaskResultSource<>();
        try
        {
            new VoidResultTask(new ListenerReference(), new ListenerReference()).execute(client, registered);
            fail();
        }
        catch (RemoteException expected) {}
        try
        {
            new BooleanResultTask(new ListenerReference.Key()).execute(client, removed);
            fail();
        }
        catch (RemoteException expected) {}
        try
        {
            new VoidResultTask(new ListenerReference(), new ListenerReference()).execute(null, registered);
            fail();
        }
        catch (NullPointerException expected) {}
        assertFalse(registered.task.isComplete());
        assertFalse(removed.task.isComplete());
    }
}
