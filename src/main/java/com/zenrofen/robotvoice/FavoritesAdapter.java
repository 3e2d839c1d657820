/*
 * Adapts the stored favorites list to a ListView. The list is loaded once from FavoritesManager in
 * the constructor and held in memory. getView inflates a row only when there is none to recycle,
 * then binds it to the favorite at that position. removeAt writes the shortened list to the store
 * before it replaces the in-memory list and refreshes the view.
 */
package com.zenrofen.robotvoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored favorites as list rows. Each row keeps its FavoriteViewHolder as its tag.
 */
public class FavoritesAdapter extends BaseAdapter {
    private final Context context;
    private final FavoriteActionListener listener;
    /**
     * removeAt replaces this list as a whole instead of changing it in place, so it changes only
     * after the store has been written.
     */
    private List<Favorite> favorites;

    public FavoritesAdapter(Context context, FavoriteActionListener listener) {
        this.context = context;
        this.listener = listener;
        try {
            // Any exception from reading is caught here, ClassNotFoundException included, so the
            // adapter always has a list.
            favorites = FavoritesManager.getFavorites(context);
        } catch (Exception e) {
            // An unreadable store shows as an empty list.
            favorites = new ArrayList<Favorite>();
        }
    }

    @Override
    public int getCount() {
        return favorites.size();
    }

    @Override
    public Object getItem(int position) {
        return favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when an earlier row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already carries its holder as the tag, so only a freshly inflated row
        // needs one. Either way the row is then rebound to the current position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.favorite_item, parent, false);
            convertView.setTag(new FavoriteViewHolder(convertView, listener));
        }
        ((FavoriteViewHolder) convertView.getTag()).bind(favorites.get(position), position, context);
        return convertView;
    }

    /**
     * Removes the entry from the store and deletes its file. Returns false if the store could not
     * be written, and then nothing is removed.
     */
    public boolean removeAt(int position) {
        // Working on a copy leaves favorites unchanged if saving fails. For example, with [A, B]
        // and position 0, [B] is saved, A's file is deleted, and only then does the adapter switch
        // to [B]. An out-of-range position throws from ArrayList.remove before anything is saved.
        List<Favorite> remaining = new ArrayList<Favorite>(favorites);
        Favorite removed = remaining.remove(position);
        try {
            FavoritesManager.saveFavorites(context, remaining);
        } catch (IOException e) {
            return false;
        }
        // The file is deleted only after the store no longer lists it, so a failed save never
        // leaves an entry pointing at a deleted file.
        removed.getFile().delete();
        favorites = remaining;
        // Makes the ListView query the count and rows again for the new list.
        notifyDataSetChanged();
        return true;
    }
}
