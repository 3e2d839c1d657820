/*
 * One-method callback through which a row hands its favorite and list index upward.
 */
package com.zenrofen.robotvoice;

/**
 * Implemented by the screen that lists favorites; a row's Delete asks it to confirm.
 */
public interface FavoriteActionListener {
    void confirmDeleteFavorite(Favorite favorite, int index);
}
