/*
 * Opens the player for a tapped favorite. The row position is looked up in the screen's adapter,
 * and the favorite's absolute file path and name go into a PlayActivity intent marked as a
 * favorite. The flag under the key 7h2bnmv01 is copied from the intent that started the favorites
 * screen.
 */
package com.zenrofen.robotvoice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a favorite plays it in PlayActivity, keeping the ads setting of the favorites screen.
 */
class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
    final FavoritesActivity activity;

    FavoriteItemClickListener(FavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter directly, which returns favorites in stored list order.
        Favorite favorite = (Favorite) activity.adapter.getItem(position);
        Intent play = new Intent(activity, PlayActivity.class);
        play.putExtra("audio_file", favorite.getFile().getAbsolutePath());
        play.putExtra("is_favorite", true);
        play.putExtra("recording_name", favorite.getName());
        // If the favorites screen was started without this extra, true is forwarded.
        play.putExtra("7h2bnmv01", activity.getIntent().getBooleanExtra("7h2bnmv01", true));
        activity.startActivity(play);
    }
}
