/*
 * STAND-IN for the device's media store ("media" authority), which the host does not have in a
 * form RingtoneHelper can write: Robolectric's own refuses the _data column. Tests register it
 * with Robolectric.setupContentProvider(MediaStoreProvider.class, "media"). Rows are kept in an
 * in-memory table for every volume; a Uri ending in a row id addresses that row.
 */
package com.zenrofen.robotvoice;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The table lives in an in-memory database, so its rows are lost when the provider is
        // created again, unlike the device media store, which keeps them.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                + " _size INTEGER, mime_type TEXT, artist TEXT, duration INTEGER, is_ringtone INTEGER,"
                + " is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("media", null, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("media", projection, rowSelection(uri, selection), rowArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("media", values, rowSelection(uri, selection), rowArgs(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("media", rowSelection(uri, selection), rowArgs(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return column(uri, "mime_type");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = column(uri, "_data");
        if (path == null)
            throw new FileNotFoundException("No media row for " + uri);
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    private String column(Uri uri, String name) {
        Cursor cursor = query(uri, new String[] {name}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static boolean isRow(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    private static String rowSelection(Uri uri, String selection) {
        return isRow(uri) ? DatabaseUtils.concatenateWhere("_id=?", selection) : selection;
    }

    private static String[] rowArgs(Uri uri, String[] selectionArgs) {
        if (!isRow(uri))
            return selectionArgs;
        return DatabaseUtils.appendSelectionArgs(new String[] {uri.getLastPathSegment()},
                selectionArgs == null ? new String[0] : selectionArgs);
    }
}
