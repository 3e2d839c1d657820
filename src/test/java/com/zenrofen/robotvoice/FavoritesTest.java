/*
 * Checks the favorites screen end to end. favorite() writes a one-sample WAV into the favorites
 * storage dir and appends it through FavoritesManager. open() reaches the screen through the main
 * menu, so its intent carries what MainActivity puts there. Tests then read rows built by the
 * adapter and tap or delete them.
 */
package com.zenrofen.robotvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

public class FavoritesTest extends AppTestCase {

    File favorite(String name) throws Exception {
        File file = writeWav(new File(MainActivity.getStorageDir(app, "favorites"), name + ".wav"), 0.5f);
        // The entry is stored with the current time, which the row later shows relative to now.
        FavoritesManager.addFavorite(app, new Favorite(name, System.currentTimeMillis(), file));
        return file;
    }

    FavoritesActivity open() {
        MainActivity main = startMain();
        RoboMenu menu = new RoboMenu(main);
        // Builds the options menu into a fake menu so its first item can be clicked as a user
        // would.
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals("Favorites", menu.getItem(0).getTitle());
        ((RoboMenuItem) menu.getItem(0)).click();
        Intent intent = nextStarted();
        assertEquals(FavoritesActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the intent that main actually sent, extras included.
        return Robolectric.buildActivity(FavoritesActivity.class, intent).setup().get();
    }

    ListView list(FavoritesActivity activity) {
        return (ListView) activity.findViewById(R.id.lvw_favorites);
    }

    View row(FavoritesActivity activity, int position) {
        // A null convertView makes the adapter inflate and bind a fresh row.
        return activity.adapter.getView(position, null, list(activity));
    }

    @Test
    public void emptyListShowsEmptyView() {
        FavoritesActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
        assertEquals(0, list(activity).getCount());
    }

    @Test
    public void listsFavoritesAndPlaysTappedOne() throws Exception {
        favorite("First");
        // Favorites keep insertion order, so Second is at position 1.
        File second = favorite("Second");
        FavoritesActivity activity = open();
        assertEquals(2, list(activity).getCount());
        assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());
        View row = row(activity, 1);
        assertEquals("Second", ((TextView) row.findViewById(R.id.lbl_favorite_name)).getText().toString());
        long created = FavoritesManager.getFavorites(app).get(1).getCreatedTime();
        // The creation time is shown as a relative date with minute resolution and a one-day
        // transition.
        assertEquals(DateUtils.getRelativeDateTimeString(app, created, DateUtils.MINUTE_IN_MILLIS, DateUtils.DAY_IN_MILLIS, 0),
                ((TextView) row.findViewById(R.id.lbl_favorite_created)).getText());

        // The id passed is 1, matching getItemId, which returns the position.
        list(activity).performItemClick(row, 1, 1);
        Intent play = nextStarted();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(second.getAbsolutePath(), play.getStringExtra("audio_file"));
        assertTrue(play.getBooleanExtra("is_favorite", false));
        assertEquals("Second", play.getStringExtra("recording_name"));
        // The 7h2bnmv01 flag reaches the player as true.
        assertTrue(play.getBooleanExtra("7h2bnmv01", false));
    }

    @Test
    public void deleteAsksThenRemovesEntryFileAndMediaRow() throws Exception {
        // Registers a media store provider under the "media" authority so rows can be inserted and
        // queried.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File first = favorite("First");
        favorite("Second");
        // First also gets a media store row, which the delete must remove along with the file and
        // the stored entry.
        assertNotNull(RingtoneHelper.insertIntoMediaStore(app, first, "First", "me"));
        FavoritesActivity activity = open();

        // The button opens a confirmation tagged delete_fav_dlg, and idling shows it before its
        // positive button is pressed.
        row(activity, 0).findViewById(R.id.btn_delete_favorite).performClick();
        idle();
        click(activity, "delete_fav_dlg", DialogInterface.BUTTON_POSITIVE);

        assertFalse(first.exists());
        assertFalse(RingtoneHelper.isInMediaStore(app, first));
        assertEquals(1, list(activity).getCount());
        assertEquals("Second", FavoritesManager.getFavorites(app).get(0).getName());
    }
}
