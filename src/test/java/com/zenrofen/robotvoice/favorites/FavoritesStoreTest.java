/*
 * Checks that favorites kept in the old SQLite table are moved into FavoritesManager's list and
 * that the old database file is then removed. legacyDatabase fills that table through
 * FavoritesOpenHelper, one row per name with the path /sdcard/<name>.wav, and closes the helper so
 * the database is left on disk. One test lets MainActivity's startup do the move, and the other
 * calls migrateLegacyFavorites directly on an empty table.
 */
package com.zenrofen.robotvoice.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zenrofen.robotvoice.Favorite;
import com.zenrofen.robotvoice.FavoritesManager;
import com.zenrofen.robotvoice.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesStoreTest {
    Application app = RuntimeEnvironment.getApplication();

    void legacyDatabase(String... names) {
        FavoritesOpenHelper helper = new FavoritesOpenHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        for (String name : names) {
            ContentValues row = new ContentValues();
            row.put(FavoritesOpenHelper.COLUMN_NAME, name);
            row.put(FavoritesOpenHelper.COLUMN_PATH, "/sdcard/" + name + ".wav");
            db.insert(FavoritesOpenHelper.TABLE_FAVORITES, null, row);
        }
        helper.close();
    }

    @Test
    public void startMovesLegacyFavoritesInNameOrder() throws Exception {
        // beta is inserted before alpha, so the alpha-first result comes from sorting by name, not
        // from the order the rows were inserted.
        legacyDatabase("beta", "alpha");
        // Starting MainActivity is enough to trigger the move.
        Robolectric.buildActivity(MainActivity.class).setup();

        List<Favorite> favorites = FavoritesManager.getFavorites(app);
        assertEquals(2, favorites.size());
        assertEquals("alpha", favorites.get(0).getName());
        assertEquals(new File("/sdcard/alpha.wav"), favorites.get(0).getFile());
        assertEquals("beta", favorites.get(1).getName());
        assertFalse(app.getDatabasePath("favorites.sqlite").exists());
        assertEquals(1, FavoritesStore.migrateLegacyFavorites(app));
    }

    @Test
    public void emptyLegacyDatabaseIsDeleted() throws Exception {
        // With no names, the table is created but has no rows, so the file exists, the move
        // returns 0 and the file is still deleted.
        legacyDatabase();
        assertTrue(app.getDatabasePath("favorites.sqlite").exists());
        assertEquals(0, FavoritesStore.migrateLegacyFavorites(app));
        assertFalse(app.getDatabasePath("favorites.sqlite").exists());
        assertTrue(FavoritesManager.getFavorites(app).isEmpty());
    }
}
