package com.zenrofen.robotvoice.favorites;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrofen.robotvoice.Favorite;
import com.zenrofen.robotvoice.FavoritesManager;

import java.io.File;

/**
 * A {@link android.database.Cursor} facade over a SQLite database backing the favorites feature.
 */
public class FavoritesStore {
    private final Context context;
    private FavoritesOpenHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * Migrates legacy (SQLite) favorites to the current favorites store.
     *
     * @param context the application's {@link Context}
     * @return 0 for success, 1 if the legacy database does not exist, 3 for failure
     */
    public static int migrateLegacyFavorites(Context context) {
        // see if the DB even exists yet
        File databasePath = context.getDatabasePath("favorites.sqlite");
        // Checking first matters: opening the helper on a missing file would create a new empty
        // database.
        if (!databasePath.exists())
            return 1;

        FavoritesStore storage = new FavoritesStore(context);
        Cursor c = null;
        try {
            storage.open();
            c = storage.queryFavorites();
            // The count check guards moveToFirst; an empty table skips the loop but still deletes
            // the file and returns 0.
            if (c != null && c.getCount() > 0) {
                int nameColumn = c.getColumnIndexOrThrow("name");
                int pathColumn = c.getColumnIndexOrThrow("path");
                c.moveToFirst();
                do {
                    String name = c.getString(nameColumn);
                    String path = c.getString(pathColumn);
                    // Every migrated entry is stamped with the migration time; rows arrive in name
                    // order from queryFavorites.
                    FavoritesManager.addFavorite(context, new Favorite(name, System.currentTimeMillis(), new File(path)));
                } while (c.moveToNext());
            }

            // nuke the database file
            databasePath.delete();

            // success
            return 0;
        } catch (Exception e) {
            // Any failure returns 3 and leaves the database file in place; favorites added before
            // the failure stay added.
            return 3;
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Works even if open threw, since close checks dbHelper for null.
            storage.close();
        }
    }

    public FavoritesStore(Context context) {
        this.context = context;
    }

    /**
     * Must run before queryFavorites; database stays null until then.
     */
    public FavoritesStore open() {
        // open the helper class and get a writable DB instance
        dbHelper = new FavoritesOpenHelper(context);
        database = dbHelper.getWritableDatabase();

        return this;
    }

    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    public Cursor queryFavorites() {
        return database.query(FavoritesOpenHelper.TABLE_FAVORITES,
                new String[] { FavoritesOpenHelper.COLUMN_ID, FavoritesOpenHelper.COLUMN_NAME, FavoritesOpenHelper.COLUMN_PATH },
                null, null, null, null, "NAME ASC");
    }
}
