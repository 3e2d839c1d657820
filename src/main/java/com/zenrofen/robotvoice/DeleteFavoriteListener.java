/*
 * Turns a tap on a row's Delete button into a confirmDeleteFavorite call on the holder's
 * callbacks. It passes the favorite and the index captured when the listener was made, and leaves
 * the deleting to whoever implements those callbacks.
 */
package com.zenrofen.robotvoice;

import android.view.View;

/**
 * A row's Delete button: asks the holder's callbacks to confirm deleting the favorite at its
 * position.
 */
class DeleteFavoriteListener implements View.OnClickListener {
    final FavoriteViewHolder holder;
    private final Favorite favorite;
    private final int position;

    /**
     * The position is final, so this listener always reports the index it was created with.
     */
    DeleteFavoriteListener(FavoriteViewHolder holder, Favorite favorite, int position) {
        this.holder = holder;
        this.favorite = favorite;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.callbacks.confirmDeleteFavorite(favorite, position);
    }
}
