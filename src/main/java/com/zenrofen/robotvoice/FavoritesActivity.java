/*
 * Lists saved favorites through a FavoritesAdapter and deletes one after the user confirms. A
 * delete request arrives in confirmDeleteFavorite, which stores the list index in the dialog's
 * Bundle. The dialog's positive click reads that index back and calls deleteFavorite, which first
 * drops the favorite's file from the media store and then removes the entry from the adapter.
 */
package com.zenrofen.robotvoice;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

public class FavoritesActivity extends SherlockFragmentActivity implements MessageDialogListener, FavoriteActionListener {
    private ListView favoritesList;
    FavoritesAdapter adapter;

    /**
     * Created at field initialization, before onCreate, and bound to this activity; onCreate
     * attaches it to the list.
     */
    private AdapterView.OnItemClickListener itemClickListener = new FavoriteItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setSubtitle(getString(R.string.favorite_recordings).toUpperCase());
        favoritesList = (ListView) findViewById(R.id.lvw_favorites);
        adapter = new FavoritesAdapter(this, this);

        // The view with id android.R.id.empty is shown in place of the list while the adapter has
        // no items.
        favoritesList.setEmptyView(findViewById(android.R.id.empty));
        favoritesList.setAdapter(adapter);
        favoritesList.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void confirmDeleteFavorite(Favorite favorite, int index) {
        Bundle data = new Bundle();
        // The index travels in the dialog's Bundle, so onPositiveClick gets it back without a
        // field on the activity.
        data.putInt("favorite_index", index);
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(0,
                getString(R.string.delete_favorite),
                getString(R.string.fmt_delete_favorite, favorite.getName()),
                getString(R.string.yes), getString(R.string.no), data
        );
        dialog.show(getSupportFragmentManager(), "delete_fav_dlg");
    }

    /**
     * Deletes the favorite entry at position specified in the list.
     * Also removes its file from the Android media store (if added previously).
     *
     * @param pos The position in the list.
     * @return the adapter's result of removing the entry.
     */
    public boolean deleteFavorite(int pos) {
        Favorite favorite = (Favorite) adapter.getItem(pos);
        // The entry is read before removeAt, so its file is still known when it is taken out of
        // the media store.
        if (RingtoneHelper.isInMediaStore(this, favorite.getFile())) {
            RingtoneHelper.removeFromMediaStore(this, favorite.getFile());
        }
        return adapter.removeAt(pos);
    }

    @Override
    public void onPositiveClick(int id, Bundle data) {
        // Deletes on any positive click whatever the id, since the delete dialog with id 0 is the
        // only dialog this class opens.
        deleteFavorite(data.getInt("favorite_index"));
    }

    @Override
    public void onNeutralClick(int id, Bundle data) {
    }

    @Override
    public void onNegativeClick(int id, Bundle data) {
    }

}
