/*
 * Caches a favorite row's name, creation-time and delete views once, then fills them for each
 * favorite bound to the row, wiring the delete button to the holder's callbacks.
 */
package com.zenrofen.robotvoice;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class FavoriteViewHolder {
    private TextView nameLabel;
    private TextView createdLabel;
    private Button deleteButton;
    FavoriteActionListener callbacks;

    public FavoriteViewHolder(View rootView, FavoriteActionListener listener) {
        nameLabel = (TextView)rootView.findViewById(R.id.lbl_favorite_name);
        createdLabel = (TextView)rootView.findViewById(R.id.lbl_favorite_created);
        deleteButton = (Button)rootView.findViewById(R.id.btn_delete_favorite);
        callbacks = listener;
    }

    public void bind(Favorite fav, int position, Context context) {
        nameLabel.setText(fav.getName());
        // Shows a relative phrase with minute resolution, switching to a date-and-time form once
        // the favorite is more than a day old; getCreatedTime must be epoch milliseconds.
        CharSequence relTime = DateUtils.getRelativeDateTimeString(context,
                                                                   fav.getCreatedTime(),
                                                                   DateUtils.MINUTE_IN_MILLIS,
                                                                   DateUtils.DAY_IN_MILLIS,
                                                                   0);
        createdLabel.setText(relTime);
        // A new listener on each bind, so a reused row deletes the favorite and position it
        // currently shows.
        deleteButton.setOnClickListener(new DeleteFavoriteListener(this, fav, position));
    }
}
