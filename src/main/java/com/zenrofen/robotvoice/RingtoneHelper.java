/*
 * Registers a WAV file in the MediaStore as a ringtone, notification and alarm sound. It also
 * checks whether that file is registered as a ringtone or is the default ringtone, and removes its
 * entries. Each lookup and delete matches the DATA column against the file's absolute path, using
 * the content URI that getContentUriForPath picks for that path.
 */
package com.zenrofen.robotvoice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class RingtoneHelper
{
	public static Uri insertIntoMediaStore(Context context, File file, String title, String author)
	{
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, title);
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");
		values.put(MediaStore.Audio.Media.ARTIST, author);
		// The duration is stored as 0 and is not measured from the file.
		values.put(MediaStore.Audio.Media.DURATION, 0);
		
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		// Returns the URI of the inserted row.
		return context.getContentResolver().insert(uri, values);
	}
	
	public static boolean isInMediaStore(Context context, File file)
	{
		Uri base = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		// The ringtone flag is matched against "1", because the boolean is stored as an integer.
		Cursor cursor = context.getContentResolver()
				.query(base, new String[] {MediaStore.Audio.Media.DATA},
				MediaStore.Audio.Media.DATA + "=? AND " + MediaStore.Audio.Media.IS_RINGTONE + "=?",
				new String[] {file.getAbsolutePath(), "1"}, null);
		
		if(cursor != null)
		{
			boolean exists = cursor.getCount() > 0;
			cursor.close();
			return exists;
		}
		
		return false;
	}
	
	public static boolean isDefaultRingtone(Context context, File file)
	{
		Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
		if(defaultUri == null)
			return false;
		
		// The paths are compared case-insensitively.
		return (getPathForUri(context, defaultUri).equalsIgnoreCase(file.getAbsolutePath()));
	}
	
	public static String getPathForUri(Context context, Uri uri)
	{
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] {MediaStore.Audio.Media.DATA}, null, null, null);
		
		String path = new String();
		if(cursor != null)
		{
			int dataIdx = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
			// Only the first row is read. A missing column or an empty result leaves path at its
			// starting value.
			if(dataIdx != -1 && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				path = cursor.getString(dataIdx);
			}
			cursor.close();
		}
		
		return path;
	}
	
	public static boolean removeFromMediaStore(Context context, File file)
	{
		Uri base = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		// Deletes every row with this path, not only ringtone rows, and returns true when at least
		// one is removed.
		int count = context.getContentResolver().delete(base,
				MediaStore.Audio.Media.DATA + "=?", new String[] {file.getAbsolutePath()});

		return count > 0;
	}
}
