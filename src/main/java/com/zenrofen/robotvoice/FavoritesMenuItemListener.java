/*
 * Opens FavoritesActivity on a menu click, passing the activity's showAds value under the same
 * extra key PlayActivity reads for its banner decision.
 */
package com.zenrofen.robotvoice;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;

class FavoritesMenuItemListener implements MenuItem.OnMenuItemClickListener {
	
	final MainActivity activity;
	
	FavoritesMenuItemListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		Intent i = new Intent(activity, FavoritesActivity.class);
		i.putExtra("7h2bnmv01", activity.showAds);
		activity.startActivity(i);
		return true;
	}
}
