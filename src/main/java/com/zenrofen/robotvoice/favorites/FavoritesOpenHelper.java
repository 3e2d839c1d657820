/*
 * Opens or creates the favorites SQLite file with one table of autoincrement ids and required name
 * and path text columns; FavoritesStore reads it during migration.
 */
package com.zenrofen.robotvoice.favorites;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class FavoritesOpenHelper extends SQLiteOpenHelper {
    // labels and version numbers
    private static final String DATABASE_NAME = "favorites.sqlite";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing file, while onCreate runs
     * only when the file doesn't exist yet.
     */
    private static final int DATABASE_VERSION = 2;

    // table we use
    public static final String TABLE_FAVORITES = "favorites";

    // columns
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PATH = "path";

    // SQL to create the DB
    private static final String CREATE_FAVORITES = "CREATE TABLE " +
            TABLE_FAVORITES +
            " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_NAME + " TEXT NOT NULL, " +
            COLUMN_PATH + " TEXT NOT NULL" +
            ");";

    FavoritesOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_FAVORITES);
    }

    /**
     * Leaves the schema as it is on a version bump, so existing rows stay untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // nothing to do
    }
}
